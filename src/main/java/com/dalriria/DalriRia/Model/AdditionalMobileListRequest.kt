/*
 * Gson request body whose keys Mobile and PriMobile are capitalized, unlike the lowercase keys
 * read back in AdditionalMobileListData.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

class AdditionalMobileListRequest {

    @SerializedName("Mobile")
    var mobile: String? = null

    @SerializedName("PriMobile")
    var priMobile: String? = null
}
