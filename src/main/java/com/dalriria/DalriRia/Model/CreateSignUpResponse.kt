/*
 * Answer of createSignUp; statusCode and status are separate keys, each null when the server
 * leaves it out.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

class CreateSignUpResponse {
    @SerializedName("statusCode")
    var statusCode: Int? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("status")
    var status: Int? = null
}
