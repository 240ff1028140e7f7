/*
 * Answer of getLastVPA; data holds a single string, null when the server leaves it out.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

class GetLastVPAResponse {
    @SerializedName("statusCode")
    var statusCode: Int? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("data")
    var data: String? = null
}
