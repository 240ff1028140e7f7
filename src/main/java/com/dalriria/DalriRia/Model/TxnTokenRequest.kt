/*
 * Gson request body for obtaining a transaction token. It names the payer, the payee merchant, the
 * channel, the amount and the invoices being paid, and carries callback, success and failure URLs.
 * Amount and discount are whole Ints, not fractional values.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class TxnTokenRequest {
    @SerializedName("payerName")
    var payerName: String? = null

    @SerializedName("partyId")
    var partyId: Int? = null

    @SerializedName("payeeMerchantId")
    var payeeMerchantId: Int? = null

    @SerializedName("customerId")
    var customerId: String? = null

    @SerializedName("product")
    var product: String? = null

    @SerializedName("channelCode")
    var channelCode: String? = null

    @SerializedName("discount")
    var discount: Int? = null

    @SerializedName("amount")
    var amount: Int? = null

    @SerializedName("remarks")
    var remarks: String? = null

    @SerializedName("channelBank")
    var channelBank: String? = null

    @SerializedName("merchant")
    var merchant: Merchant? = null

    @SerializedName("invoices")
    var invoices: ArrayList<Invoices>? = null

    /**
     * One invoice being paid: its original amount, its remaining balance, the amount paid now, and
     * the selection fields isChecked and itemIndex, which are serialized with it.
     */
    class Invoices {

        @SerializedName("dueDate")
        var dueDate: String? = null

        @SerializedName("invoiceDate")
        var invoiceDate: String? = null

        /**
         * This key is capitalized, unlike the other invoice keys, and the JSON name must match it
         * exactly.
         */
        @SerializedName("InvoiceId")
        var InvoiceId: Int? = null

        @SerializedName("payAmount")
        var payAmount: Int? = null

        @SerializedName("balance")
        var balance: Int? = null

        @SerializedName("invoiceNumber")
        var invoiceNumber: String? = null

        @SerializedName("invoiceAmount")
        var invoiceAmount: Int? = null

        @SerializedName("isChecked")
        var isChecked: Boolean? = null

        @SerializedName("itemIndex")
        var itemIndex: Int? = null

        @SerializedName("paidAmount")
        var paidAmount: Int? = null
    }

    /**
     * Declares no fields, so Gson writes a non-null merchant as an empty JSON object.
     */
    class Merchant {}

    @SerializedName("callBackUrl")
    var callBackUrl: String? = null

    @SerializedName("successUrl")
    var successUrl: String? = null

    @SerializedName("failureUrl")
    var failureUrl: String? = null
}
