/*
 * Models another wallet request body for Gson, like the payment request but with payerPhone in
 * place of payerVPA and a Double amount. Callers set the nullable properties they need, and Gson
 * writes each one under its SerializedName key, leaving unset ones out under default settings.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class WalletPaytmRequest {
    /**
     * Unlike the Int amount of the other wallet requests, this is Double, so a value such as 10.5
     * is sent as 10.5. Discount and the invoice amounts stay Int and take only whole numbers.
     */
    @SerializedName("amount")
    var amount: Double? = null

    @SerializedName("callBackUrl")
    var callBackUrl: String? = null

    @SerializedName("customerId")
    var customerId: String? = null

    @SerializedName("discount")
    var discount: Int? = null

    @SerializedName("failureUrl")
    var failureUrl: String? = null

    @SerializedName("invoices")
    var invoices: ArrayList<Invoices>? = null

    @SerializedName("merchant")
    var merchant: Merchant? = null

    @SerializedName("mode")
    var mode: String? = null

    @SerializedName("partyId")
    var partyId: Int? = null

    @SerializedName("payeeMerchantId")
    var payeeMerchantId: Int? = null

    @SerializedName("payerName")
    var payerName: String? = null

    @SerializedName("payerPhone")
    var payerPhone: String? = null

    @SerializedName("product")
    var product: String? = null

    @SerializedName("remarks")
    var remarks: String? = null

    @SerializedName("successUrl")
    var successUrl: String? = null

    @SerializedName("token")
    var token: String? = null

    @SerializedName("trRefId")
    var trRefId: String? = null

    class Merchant
    (
    )

    /**
     * Invoice entries repeat the shape used by the other requests, but as their own nested type.
     * The InvoiceId key keeps its capital I, and any field left null is omitted from that entry.
     */
    class Invoices {
        @SerializedName("InvoiceId")
        var InvoiceId: Int? = null

        @SerializedName("balance")
        var balance: Int? = null

        @SerializedName("dueDate")
        var dueDate: String? = null

        @SerializedName("invoiceAmount")
        var invoiceAmount: Int? = null

        @SerializedName("invoiceDate")
        var invoiceDate: String? = null

        @SerializedName("invoiceNumber")
        var invoiceNumber: String? = null

        @SerializedName("isChecked")
        var isChecked: Boolean? = null

        @SerializedName("itemIndex")
        var itemIndex: Int? = null

        @SerializedName("paidAmount")
        var paidAmount: Int? = null

        @SerializedName("payAmount")
        var payAmount: Int? = null
    }

}
