/*
 * Gson request body pairing an entered otp with a reference id and a token, plus a nullable
 * receivedOTP flag.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

class ValidateOtpRequest {
    @SerializedName("otp")
    var otp: String? = null

    @SerializedName("refId")
    var refId: String? = null

    @SerializedName("token")
    var token: String? = null

    @SerializedName("receivedOTP")
    var receivedOTP: Boolean? = null
}
