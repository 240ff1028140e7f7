/*
 * Models a wallet payment body for Gson, with the same invoice and merchant shape as the other
 * wallet request models plus payerVPA, token and trRefId fields. Callers fill the nullable
 * properties they need, and Gson writes each one under the key in its SerializedName annotation.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class WalletPaymentRequest {
    /**
     * Amount and discount are Int, so only whole numbers are sent, and Gson throws when it reads a
     * fractional JSON value such as 10.5 into them.
     */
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

    @SerializedName("payerVPA")
    var payerVPA: String? = null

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

    /**
     * Has no properties, so a set Merchant serializes as an empty JSON object, while a null one is
     * omitted under Gson's default settings.
     */
    class Merchant
    (
    )

    /**
     * This is a separate nested class from the Invoices of the other requests, so entries built
     * for one request type can't be added to this list.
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
