/*
 * Gson model for a rate-check reply. A status code, an error code and a message wrap a single Data
 * object. Data describes one merchant product rate, with its dates, tier bounds, charge and tax
 * settings, and a nested card Association. Association is declared beside Data, but the reply
 * reaches it only through Data.association. Rate, tier bounds, multiplier and taxRate are Double,
 * so JSON decimals keep their fractions.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

class CheckRatesResponse {

    @SerializedName("statusCode")
    var statusCode: Int? = null

    @SerializedName("data")
    var data: Data? = null

    @SerializedName("errorCode")
    var errorCode: Int? = null

    @SerializedName("message")
    var message: String? = null

    /**
     * A single object, not a list, so each reply carries at most one rate record.
     */
    class Data {
        @SerializedName("association")
        var association: Association? = null

        @SerializedName("merchantProductRateId")
        var merchantProductRateId: Int? = null

        @SerializedName("startDate")
        var startDate: String? = null

        @SerializedName("endDate")
        var endDate: String? = null

        @SerializedName("product")
        var product: String? = null

        @SerializedName("productCode")
        var productCode: String? = null

        @SerializedName("channelName")
        var channelName: String? = null

        @SerializedName("rate")
        var rate: Double? = null

        @SerializedName("tierBegin")
        var tierBegin: Double? = null

        @SerializedName("tierEnd")
        var tierEnd: Double? = null

        @SerializedName("chargeType")
        var chargeType: String? = null

        /**
         * The JSON key is spelled prefered; the SerializedName value, not the property name, is
         * what has to match the reply.
         */
        @SerializedName("prefered")
        var prefered: Boolean? = null

        @SerializedName("active")
        var active: Boolean? = null

        @SerializedName("rateType")
        var rateType: String? = null

        @SerializedName("chargeMDR")
        var chargeMDR: Boolean? = null

        @SerializedName("multiplier")
        var multiplier: Double? = null

        @SerializedName("calcBasis")
        var calcBasis: String? = null

        @SerializedName("gstCode")
        var gstCode: String? = null

        @SerializedName("taxRate")
        var taxRate: Double? = null

        @SerializedName("cardType")
        var cardType: String? = null

        @SerializedName("paymentMode")
        var paymentMode: Double? = null

        @SerializedName("isNetBanking")
        var isNetBanking: Int? = null

        @SerializedName("iconURL")
        var iconURL: String? = null

    }

    /**
     * Its association string sits one level below Data.association, so the full path from the
     * reply is data.association.association.
     */
    class Association {
        @SerializedName("association")
        var association: String? = null

        @SerializedName("code")
        var code: String? = null

        @SerializedName("cardAssociationId")
        var cardAssociationId: Int? = null

        @SerializedName("totalRows")
        var totalRows: Int? = null
    }
}
