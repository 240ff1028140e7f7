/*
 * Gson-mapped response whose data list describes payment channels. Each channel has a code, a
 * display name, an icon URL and flags for active and preferred. All fields stay null when their
 * JSON key is absent.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class NbChannelResponse {
    @SerializedName("errorCode")
    var errorCode: String? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("statusCode")
    var statusCode: Int? = null

    @SerializedName("data")
    var data: ArrayList<Data>?= null

    class Data {
        /**
         * totalRows is repeated on every entry instead of being held once on the envelope.
         */
        @SerializedName("totalRows")
        var totalRows: Int? = null

        @SerializedName("isActive")
        var isActive: Boolean? = null

        @SerializedName("prefered")
        var prefered: Boolean? = null

        @SerializedName("channelCode")
        var channelCode: String? = null

        @SerializedName("channelName")
        var channelName: String? = null

        @SerializedName("iconURL")
        var iconURL: String? = null
    }
}
