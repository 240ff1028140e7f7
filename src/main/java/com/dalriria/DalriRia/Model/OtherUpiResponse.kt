/*
 * Answer of UpiPaytmpayment: status, message and data, each null when its key is absent.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

/**
 * data is a JSON string, parsed by the screen.
 */
class OtherUpiResponse {
    @SerializedName("statusCode")
    var statusCode: Int? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("data")
    var data: String? = null
}
