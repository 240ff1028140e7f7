/*
 * Profile returned by getDalriRiaUserProfile. Every field is a nullable string, including phone
 * and pinCode, so digits are kept as text and absent keys read as null.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

class DalriRiaUserProfile {
    @SerializedName("loginName")
    var loginName: String? = null

    @SerializedName("fullName")
    var fullName: String? = null

    @SerializedName("phone")
    var phone: String? = null

    @SerializedName("address")
    var address: String? = null

    @SerializedName("state")
    var state: String? = null

    @SerializedName("city")
    var city: String? = null

    @SerializedName("pinCode")
    var pinCode: String? = null
}
