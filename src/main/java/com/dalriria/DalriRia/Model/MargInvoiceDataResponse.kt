/*
 * Parses a status envelope whose data array carries transaction rows with paging, payer, channel,
 * fee, tax and settlement details. Gson builds an ArrayList of Data with one object per array
 * element, and any key missing from an element stays null. Almost every row field is a String, so
 * Gson accepts either text or numbers for them and leaves conversion to the caller. Only totalSum,
 * totalAmount and transactionAmount are numeric, and those fail the whole parse if the JSON holds
 * non-numeric text.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class MargInvoiceDataResponse {
    @SerializedName("statusCode")
    var statusCode: String? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("errorCode")
    var errorCode: String? = null

    @SerializedName("data")
    var data: ArrayList<Data>? = null

    class Data {
        /**
         * Gson reads this with its Int reader, so a value above 2147483647 or one with a fraction
         * such as 10.5 makes the parse throw JsonSyntaxException.
         */
        @SerializedName("totalSum")
        var totalSum: Int? = null

        /**
         * Float keeps only about seven significant digits: 12345678.9 is stored as 12345679.0, so
         * large totals lose their fraction.
         */
        @SerializedName("totalAmount")
        var totalAmount: Float? = null

        /**
         * Page values are text here, unlike totalSum, so a caller paging through results has to
         * convert them itself.
         */
        @SerializedName("pageIndex")
        var pageIndex: String? = null

        @SerializedName("pageSize")
        var pageSize: String? = null

        @SerializedName("merchant")
        var merchant: String? = null

        /**
         * The same Float precision limit as totalAmount applies to each transaction.
         */
        @SerializedName("transactionAmount")
        var transactionAmount: Float? = null

        @SerializedName("payeeMerchantId")
        var payeeMerchantId: String? = null

        @SerializedName("pg")
        var pg: String? = null

        @SerializedName("channelBank")
        var channelBank: String? = null

        @SerializedName("payerVPA")
        var payerVPA: String? = null

        @SerializedName("trRefId")
        var trRefId: String? = null

        @SerializedName("payerName")
        var payerName: String? = null

        @SerializedName("payerPhone")
        var payerPhone: String? = null

        @SerializedName("payerEmail")
        var payerEmail: String? = null

        @SerializedName("transactionType")
        var transactionType: String? = null

        @SerializedName("channelCode")
        var channelCode: String? = null

        @SerializedName("tax")
        var tax: String? = null

        @SerializedName("transStatus")
        var transStatus: String? = null

        @SerializedName("payerAddress")
        var payerAddress: String? = null

        @SerializedName("pG_RefId")
        var pG_RefId: String? = null

        @SerializedName("merchantCode")
        var merchantCode: String? = null

        @SerializedName("channelIndian")
        var channelIndian: String? = null

        @SerializedName("ipAddress")
        var ipAddress: String? = null

        /**
         * Fee, tax and rate fields are Strings, so sums or comparisons over them need an explicit
         * numeric conversion by the caller.
         */
        @SerializedName("feeRate")
        var feeRate: String? = null

        @SerializedName("mac")
        var mac: String? = null

        @SerializedName("transactionId")
        var transactionId: String? = null

        @SerializedName("status")
        var status: String? = null

        @SerializedName("taxRate")
        var taxRate: String? = null

        @SerializedName("browser")
        var browser: String? = null

        /**
         * Dates are kept as raw text; Gson does no date parsing or format check on them.
         */
        @SerializedName("transactionDate")
        var transactionDate: String? = null

        @SerializedName("acqFeeRate")
        var acqFeeRate: String? = null

        @SerializedName("acqFee")
        var acqFee: String? = null

        @SerializedName("acqTax")
        var acqTax: String? = null

        @SerializedName("acqTaxRate")
        var acqTaxRate: String? = null

        @SerializedName("nodal_Ref_No")
        var nodal_Ref_No: String? = null

        @SerializedName("parties")
        var parties: String? = null

        @SerializedName("mode")
        var mode: String? = null

        @SerializedName("exp")
        var exp: String? = null

        @SerializedName("channelActive")
        var channelActive: String? = null

        @SerializedName("acqSettledDate")
        var acqSettledDate: String? = null

        @SerializedName("acqutr")
        var acqutr: String? = null

        @SerializedName("settledAmount")
        var settledAmount: String? = null

        @SerializedName("settledDate")
        var settledDate: String? = null

        @SerializedName("acqSettledAmount")
        var acqSettledAmount: String? = null

        @SerializedName("fee")
        var fee: String? = null

        @SerializedName("referralCode")
        var referralCode: String? = null

        @SerializedName("paymentOrderId")
        var paymentOrderId: String? = null

        @SerializedName("marg_Payout_UTR")
        var marg_Payout_UTR: String? = null

        /**
         * This is a single String, not a list, so a JSON array or object under this key makes Gson
         * throw instead of reading it.
         */
        @SerializedName("invoices")
        var invoices: String? = null

        @SerializedName("charges")
        var charges: String? = null

        @SerializedName("refundId")
        var refundId: String? = null

        @SerializedName("orderId")
        var orderId: String? = null

        @SerializedName("salesmanCode")
        var salesmanCode: String? = null
    }
}
