/*
 * Holds one parsed API reply for a card rate: a status envelope (statusCode, errorCode, message)
 * wrapping a single Data object, which in turn nests an Association. Gson fills these classes by
 * reflection, matching each @SerializedName key and leaving any absent key as null, so callers
 * must null-check every field. Every property has a default, so each class has a no-argument
 * constructor, and the nested classes need no outer instance to be built.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

class CorporateCardResponse {
    @SerializedName("data")
    var data: Data? = null

    @SerializedName("errorCode")
    var errorCode: Int? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("statusCode")
    var statusCode: Int? = null


    class Association {
        @SerializedName("cardAssociationId")
        var cardAssociationId: Int? = null

        @SerializedName("code")
        var code: String? = null

        @SerializedName("totalRows")
        var totalRows: Int? = null

        @SerializedName("association")
        var association: String? = null
    }

    class Data {
        @SerializedName("active")
        var active: Boolean? = null

        /**
         * A JSON object is expected under this key; a string or number here makes Gson throw
         * JsonSyntaxException for the whole reply.
         */
        @SerializedName("association")
        var association: Association? = null

        @SerializedName("iconURL")
        var iconURL: String? = null

        @SerializedName("multiplier")
        var multiplier: Double? = null

        @SerializedName("product")
        var product: String? = null

        @SerializedName("rate")
        var rate: Double? = null

        @SerializedName("rateType")
        var rateType: String? = null

        @SerializedName("taxRate")
        var taxRate: Double? = null

        /**
         * Nullable Doubles keep a missing bound (null) apart from an explicit 0.0.
         */
        @SerializedName("tierBegin")
        var tierBegin: Double? = null

        @SerializedName("tierEnd")
        var tierEnd: Double? = null

        @SerializedName("channelName")
        var channelName: String? = null

        @SerializedName("productCode")
        var productCode: String? = null

        @SerializedName("gstCode")
        var gstCode: String? = null
        @SerializedName("merchantProductRateId")
        var merchantProductRateId: Int?=null
        @SerializedName("chargeType")
        var chargeType: String?=null

        @SerializedName("chargeMDR")
        var chargeMDR:Boolean?= null
        @SerializedName("endDate")
        var endDate:String? = null
        /**
         * This is an Int, so a JSON true or false under this key fails the parse instead of being
         * read as 1 or 0.
         */
        @SerializedName("isNetBanking")
        var isNetBanking:Int? = null
        @SerializedName("calcBasis")
        var calcBasis:String? = null
        @SerializedName("startDate")
        var startDate:String? = null
        @SerializedName("prefered")
        var prefered:Boolean?=null
    }
}
