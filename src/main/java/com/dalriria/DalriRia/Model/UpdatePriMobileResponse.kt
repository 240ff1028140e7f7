/*
 * Gson-mapped response whose data object repeats the envelope's errorCode, message and statusCode
 * one level deeper, and holds a list of AdditionalMobileListData. The outer and inner status
 * fields are parsed separately, so each level carries its own outcome.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class UpdatePriMobileResponse {
    @SerializedName("errorCode")
    var errorCode: Int? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("statusCode")
    var statusCode: Int? = null

    @SerializedName("data")
    var data: Data? = null

    class Data  {
        @SerializedName("errorCode")
        var errorCode: Int? = null

        @SerializedName("message")
        var message: String? = null

        @SerializedName("statusCode")
        var statusCode: Int? = null

        @SerializedName("data")
        var data: ArrayList<AdditionalMobileListData>? = null
    }
}
