/*
 * Answer of getTicketResponse; both ids read 0 when absent, and requesterName reads null.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

class TicketResponse {
    @SerializedName("issueId")
    var issueId: Int = 0

    @SerializedName("subIssueId")
    var subIssueId: Int = 0

    @SerializedName("requesterName")
    var requesterName: String? = null
}
