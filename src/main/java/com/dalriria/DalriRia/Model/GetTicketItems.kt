/*
 * One ticket row from GetTickets or FilterPaged. The ids read 0 when absent, and the text fields
 * stay null.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

class GetTicketItems {
    @SerializedName("ticketId")
    var ticketId: Int = 0

    @SerializedName("ticketNumber")
    var ticketNumber: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("status")
    var status: String? = null

    @SerializedName("priority")
    var priority: String? = null

    @SerializedName("issueId")
    var issueId: Int = 0

    @SerializedName("subIssueId")
    var subIssueId: Int = 0

    /**
     * Gson reads the JSON key resolutionDate into this property, so code must use the property's
     * own spelling.
     */
    @SerializedName("resolutionDate")
    var resolutiondDate: String? = null
}
