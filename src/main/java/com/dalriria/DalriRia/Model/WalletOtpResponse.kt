/*
 * Answer of walletOTP; the nested data object carries a token and a trRefId, and is null when the
 * answer has no data key.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

class WalletOtpResponse {
    @SerializedName("statusCode")
    var statusCode: Int? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("data")
    var data: Data? = null

    class Data {
        @SerializedName("token")
        var token: String? = null

        @SerializedName("trRefId")
        var trRefId: String? = null
    }
}
