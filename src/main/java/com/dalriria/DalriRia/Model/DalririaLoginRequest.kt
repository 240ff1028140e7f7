/*
 * Body of getDalriRiaLogin; appUser is sent as a JSON boolean, and left out while null.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

class DalririaLoginRequest {
    @SerializedName("loginName")
    var loginName: String? = null

    @SerializedName("password")
    var password: String? = null

    @SerializedName("appUser")
    var appUser: Boolean? = null
}
