/*
 * Gson request body pairing the Email and OTP keys, both nullable strings.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

class AdditionalOtpRequest {
    @SerializedName("Email")
    var Email: String? = null

    @SerializedName("OTP")
    var OTP: String? = null
}
