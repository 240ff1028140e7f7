/*
 * Request body for creating a user; Gson leaves out every property still null, so only the fields
 * set are sent.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class CreatePartyRequest {
    @SerializedName("userTypeId")
    var userTypeId: Int? = null

    @SerializedName("fullName")
    var fullName: String? = null

    @SerializedName("loginName")
    var loginName: String? = null

    @SerializedName("email")
    var email: String? = null

    /**
     * Sent as a JSON array of numbers, for example [1, 2].
     */
    @SerializedName("roles")
    var roles: ArrayList<Int>? = null

    @SerializedName("status")
    var status: Int? = null

    @SerializedName("password")
    var password: String? = null
}
