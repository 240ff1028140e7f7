/*
 * Body of upd_profile. Every property is a string, and only those set are sent, because Gson omits
 * nulls, so unset fields are absent from the JSON.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

class UpdateProfileRequest {
    @SerializedName("address")
    var address: String? = null

    @SerializedName("city")
    var city: String? = null

    @SerializedName("fullName")
    var fullName: String? = null

    @SerializedName("phone")
    var phone: String? = null

    @SerializedName("pinCode")
    var pinCode: String? = null

    @SerializedName("state")
    var state: String? = null

    @SerializedName("wallet")
    var wallet: String? = null
}
