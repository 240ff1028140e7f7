/*
 * Parses a status envelope whose data key holds a JSON array, which Gson turns into an ArrayList
 * of Data items; an empty array gives an empty list, while a null or missing key leaves data null.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class FindAddMobileResponse {

    @SerializedName("statusCode")
    var statusCode: Int? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("errorCode")
    var errorCode: Int? = null

    @SerializedName("data")
    var data: ArrayList<Data>? = null

    class Data {
        @SerializedName("merchantId")
        var merchantId: Int? = null

        @SerializedName("wallet")
        var wallet: String? = null

        @SerializedName("message")
        var message: String? = null

        @SerializedName("code")
        var code: String? = null
    }
}
