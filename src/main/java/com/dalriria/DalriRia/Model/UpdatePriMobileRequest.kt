/*
 * Gson request body with three phone numbers. Its JSON keys are capitalized, unlike its property
 * names.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

class UpdatePriMobileRequest {
    @SerializedName("PartyPhone")
    var PartyPhone: String? = null

    @SerializedName("PriMobile")
    var priMobile: String? = null

    @SerializedName("Mobile")
    var mobile: String? = null
}
