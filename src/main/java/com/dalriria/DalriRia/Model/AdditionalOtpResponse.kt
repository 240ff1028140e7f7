/*
 * Reply whose only mapped key is statusCode; Gson ignores any other keys.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

class AdditionalOtpResponse {

    @SerializedName("statusCode")
    var statusCode: Int? = null
}
