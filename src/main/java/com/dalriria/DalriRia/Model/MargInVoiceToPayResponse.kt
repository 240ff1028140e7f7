/*
 * Parses a status envelope with a list of invoice rows, with every field typed as String. Gson's
 * string reader also accepts JSON numbers and booleans as text, so a numeric statusCode still
 * parses here.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class MargInVoiceToPayResponse {
    @SerializedName("statusCode")
    var statusCode: String? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("errorCode")
    var errorCode: String? = null

    @SerializedName("data")
    var data: ArrayList<Data>? = null

    class Data {
        @SerializedName("dueDate")
        var dueDate: String? = null

        @SerializedName("invoiceNumber")
        var invoiceNumber: String? = null

        /**
         * Amounts arrive as text, so any arithmetic must convert them first, and a non-numeric
         * value fails at that conversion rather than during parsing.
         */
        @SerializedName("payAmount")
        var payAmount: String? = null

        @SerializedName("paidAmount")
        var paidAmount: String? = null

        @SerializedName("invoiceAmount")
        var invoiceAmount: String? = null

        @SerializedName("balance")
        var balance: String? = null

        @SerializedName("invoiceId")
        var invoiceId: String? = null

        @SerializedName("invoiceDate")
        var invoiceDate: String? = null

        @SerializedName("inv_RefId")
        var inv_RefId: String? = null
    }
}
