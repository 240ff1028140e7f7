/*
 * Filter for GetTickets and FilterPaged: paging, an optional date range, status and ticket number.
 * Gson leaves out null properties, so unset filters are not sent.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

class GetTicketRequest {
    @SerializedName("pageIndex")
    var pageIndex: Int? = null

    @SerializedName("pageSize")
    var pageSize: Int? = null

    @SerializedName("fromDate")
    var fromDate: String? = null

    @SerializedName("toDate")
    var toDate: String? = null

    @SerializedName("status")
    var status: String? = null

    @SerializedName("ticketNumber")
    var ticketNumber: String? = null
}
