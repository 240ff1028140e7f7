/*
 * Holds a wallet request body as a mutable Gson model: a caller sets the fields it needs, and Gson
 * writes each property under the JSON key in its SerializedName annotation, so renaming a Kotlin
 * property leaves the wire format unchanged. Nested Invoices entries carry per-invoice amounts and
 * dates, and Merchant is sent as an object with no fields.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Every property starts as null, and under Gson's default settings null properties are left out of
 * the JSON, so an unset field is omitted rather than sent as null.
 */
class WalletOtpRequest {
    @SerializedName("amount")
    var amount: Int? = null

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

    class Merchant
    (
    )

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
