/*
 * Reads a wallet-balance reply with Gson: data holds the balance as a Float, and any key missing
 * from the JSON leaves its property null.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

class fetchWalletBalResponse {
    @SerializedName("data")
    var data: Float? = null

    @SerializedName("errorCode")
    var errorCode: Int? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("statusCode")
    var statusCode: Int? = null

}
