/*
 * Answer of getPendingInvoiceData: a status, a message and the invoice rows. Each row pairs the
 * server's amounts and dates with two local flags that the screen toggles, and the whole row can
 * be passed on as a Serializable extra.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class MargPendinginVoiceData {
    @SerializedName("statusCode")
    var statusCode: Int? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("data")
    var data: ArrayList<Data>? = null

    /**
     * Serializable because the selected rows travel to the payment screen as an Intent extra.
     */
    class Data : Serializable {
        @SerializedName("invoiceId")
        var invoiceId: Int? = null

        @SerializedName("balance")
        var balance: Float? = null

        @SerializedName("dueDate")
        var dueDate: String? = null

        @SerializedName("invoiceAmount")
        var invoiceAmount: Float? = null

        @SerializedName("invoiceDate")
        var invoiceDate: String? = null

        @SerializedName("invoiceNumber")
        var invoiceNumber: String? = null

        /**
         * Whole numbers only: Gson rejects a fractional value such as 12.5 for an Int, and then
         * the whole answer fails to parse.
         */
        @SerializedName("paidAmount")
        var paidAmount: Int? = null

        @SerializedName("payAmount")
        var payAmount: Int? = null

        @SerializedName("totalSum")
        var totalSum: Float? = null

        /**
         * UI flags (row expanded, row selected), not sent by the server; false until set.
         */
        var status: Boolean? = false

        var inVoicestatus: Boolean? = false
    }
}
