/*
 * Gson request body holding a single nullable merchantId.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

class NbChannelRequest {
    @SerializedName("merchantId")
    var merchantId: Int? = null
}
