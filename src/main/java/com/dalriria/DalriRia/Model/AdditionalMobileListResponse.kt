/*
 * Envelope that Gson fills from the list reply, wrapping AdditionalMobileListData entries with a
 * status code, an error code and a message.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

class AdditionalMobileListResponse {

    @SerializedName("statusCode")
    var statusCode: Int? = null

    @SerializedName("data")
    var data: ArrayList<AdditionalMobileListData>? = null

    @SerializedName("errorCode")
    var errorCode: Int? = null

    @SerializedName("message")
    var message: String? = null
}
