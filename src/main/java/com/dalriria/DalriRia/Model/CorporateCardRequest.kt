/*
 * Gson model for a corporate card payment request. It carries the same fields as CardTxnToken
 * under PascalCase keys, except merchant, which keeps a lowercase key and is a plain string rather
 * than an object. The Invoices list is typed to accept null entries as well as a null list.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

class CorporateCardRequest {

    /**
     * Holds the same invoice fields as CardTxnToken.Invoices. These keys stay lowercase while the
     * outer request uses PascalCase, and isChecked is an Int rather than a Boolean.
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
        var isChecked: Int? = null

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
     * Whole numbers only, like the amount in CardTxnToken.
     */
    @SerializedName("Amount")
    var amount: Int? = null

    /**
     * An Int here, sent as a JSON number, while CardTxnToken holds cardNumber as a string.
     */
    @SerializedName("CardNumber")
    var cardNumber: Int? = null

    @SerializedName("ChannelCode")
    var channelCode: String? = null

    @SerializedName("CustomerId")
    var customerId: String? = null

    @SerializedName("Discount")
    var discount: Int? = null

    @SerializedName("Invoices")
    var invoices: ArrayList<Invoices?>? = null

    @SerializedName("merchant")
    var merchant: String? = null

    @SerializedName("PartyId")
    var partyId: Int? = null

    @SerializedName("PayeeMerchantId")
    var payeeMerchantId: Int? = null

    @SerializedName("PayerName")
    var payerName: String? = null

    @SerializedName("Product")
    var product: String? = null

    @SerializedName("Remarks")
    var remarks: String? = null

    @SerializedName("SuccessUrl")
    var successUrl: String? = null

    @SerializedName("FailureUrl")
    var failureUrl: String? = null

    @SerializedName("CallBackUrl")
    var callBackUrl: String? = null
}
