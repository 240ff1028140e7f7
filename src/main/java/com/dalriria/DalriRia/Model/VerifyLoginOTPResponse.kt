/*
 * Answer of verifyLoginOTP: a status code and a message, both nullable.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

class VerifyLoginOTPResponse {
    @SerializedName("statusCode")
    var statusCode: Int? = null

    @SerializedName("message")
    var message: String? = null
}
