/*
 * Paging filter of party and payee invoices with a numeric status; properties left null are not
 * sent.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

class MargInVoiceDataRequest {
    @SerializedName("status")
    var status: Int? = null

    @SerializedName("partyId")
    var partyId: Int? = null

    @SerializedName("payeeMerchantId")
    var payeeMerchantId: Int? = null

    @SerializedName("pageIndex")
    var pageIndex: Int? = null

    @SerializedName("pageSize")
    var pageSize: Int? = null
}
