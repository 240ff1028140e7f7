/*
 * Filter for getOutStandingData: a date range, contact details, party and payee ids, and paging.
 * Gson omits any property left null, so unset filters never reach the server.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

class DalriRiaOutStandingRequest {
    @SerializedName("fromDate")
    var fromDate: String? = null

    @SerializedName("toDate")
    var toDate: String? = null

    @SerializedName("email")
    var email: String? = null

    @SerializedName("payeeMerchantId")
    var payeeMerchantId: Int? = null

    @SerializedName("partyId")
    var partyId: Int? = null

    @SerializedName("phone")
    var phone: String? = null

    @SerializedName("pageIndex")
    var pageIndex: Int? = null

    @SerializedName("pageSize")
    var pageSize: Int? = null
}
