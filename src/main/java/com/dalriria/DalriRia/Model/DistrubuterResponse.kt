/*
 * One distributor from getDistributer; merchantId reads 0 when absent, and a null legalName
 * displays as empty text.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

class DistrubuterResponse {
    @SerializedName("legalName")
    var legalName: String? = null

    @SerializedName("merchantId")
    var merchantId: Int = 0

    /** The spinner shows and matches this text. */
    override fun toString(): String = legalName ?: ""
}
