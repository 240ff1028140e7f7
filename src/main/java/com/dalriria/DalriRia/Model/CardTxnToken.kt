/*
 * Gson model for a card transaction token payload. It carries the payer, party and merchant
 * identifiers, a discount, product and channel codes, three URLs, and the invoices being paid,
 * each with its own amounts. Every amount is an Int, so it goes out as a whole JSON number. Keys
 * are camelCase, while CorporateCardRequest carries nearly the same fields under PascalCase keys.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

class CardTxnToken {
    /**
     * One invoice in the payment; isChecked is a Boolean here, whereas
     * CorporateCardRequest.Invoices holds it as an Int.
     */
    class Invoices {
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

        @SerializedName("InvoiceId")
        var InvoiceId: Int? = null
    }

    /**
     * Has no fields, so a non-null merchant serializes as an empty JSON object, and Gson drops any
     * fields inside an incoming one.
     */
    class Merchant

    /**
     * The whole-number total of the selected invoices, as in TxnTokenRequest.
     */
    @SerializedName("amount")
    var amount: Int? = null

    @SerializedName("cardNumber")
    var cardNumber: String? = null

    @SerializedName("channelCode")
    var channelCode: String? = null

    @SerializedName("customerId")
    var customerId: String? = null

    @SerializedName("discount")
    var discount: Int? = null

    @SerializedName("invoices")
    var invoices: ArrayList<Invoices>? = null

    @SerializedName("merchant")
    var merchant: Merchant? = null

    @SerializedName("partyId")
    var partyId: Int? = null

    @SerializedName("payeeMerchantId")
    var payeeMerchantId: Int? = null

    @SerializedName("payerName")
    var payerName: String? = null

    @SerializedName("product")
    var product: String? = null

    @SerializedName("remarks")
    var remarks: String? = null

    @SerializedName("successUrl")
    var successUrl: String? = null

    @SerializedName("failureUrl")
    var failureUrl: String? = null

    @SerializedName("callBackUrl")
    var callBackUrl: String? = null
}
