/*
 * Gson-mapped description of one stored card: issuer, scheme, type and a saved-card id. Only the
 * first six and the last four digits of the number are held, both as strings. savedStatus starts
 * as false, so it reads false when the key is missing, and every other field stays null.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

class SavedCardModel {
    @SerializedName("issuerDisplayName")
    var issuerDisplayName: String? = null

    @SerializedName("cardLastFourDigits")
    var cardLastFourDigits: String? = null

    @SerializedName("cardScheme")
    var cardScheme: String? = null

    @SerializedName("cardFirstSixDigits")
    var cardFirstSixDigits: String? = null

    @SerializedName("cardType")
    var cardType: String? = null

    @SerializedName("savedCardId")
    var savedCardId: String? = null

    @SerializedName("cardCVV")
    var cardCVV: String? = null

    @SerializedName("issuerCode")
    var issuerCode: String? = null

    @SerializedName("savedStatus")
    var savedStatus: Boolean? = false
}
