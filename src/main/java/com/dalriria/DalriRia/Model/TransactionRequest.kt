/*
 * Filter body for findTransactions: contact details, a date range, and party and payee ids.
 * Properties left null are left out of the JSON.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

class TransactionRequest {
    @SerializedName("email")
    var email: String? = null

    @SerializedName("phone")
    var phone: String? = null

    @SerializedName("fromDate")
    var fromDate: String? = null

    @SerializedName("toDate")
    var toDate: String? = null

    @SerializedName("partyId")
    var partyId: Int? = null

    @SerializedName("payeeMerchantId")
    var payeeMerchantId: Int? = null
}
