/*
 * Answer of Walletpayment; check data for null before reading data.trRefId, because an answer
 * without data leaves it null.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

class WalletPaymentResponse {
    @SerializedName("statusCode")
    var statusCode: Int? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("data")
    var data: Data? = null

    class Data {
        @SerializedName("trRefId")
        var trRefId: String? = null
    }
}
