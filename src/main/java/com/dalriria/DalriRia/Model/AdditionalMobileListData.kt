/*
 * Gson target for each entry in the data array of AdditionalMobileListResponse; a field stays null
 * when its JSON key is missing.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

class AdditionalMobileListData {
    @SerializedName("mobile")
    var mobile: String? = null

    @SerializedName("partyPhone")
    var partyPhone: String? = null

    @SerializedName("priMobile")
    var priMobile: String? = null
}
