/*
 * Answer of getDalriRiaLogin: status, message and the signed-in user's token, phone, name and id,
 * each null when its key is absent.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

class DalriRiaLoginResponse {
    @SerializedName("statusCode")
    var statusCode: Int? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("token")
    var token: String? = null

    @SerializedName("phone")
    var phone: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("id")
    var id: Int? = null
}
