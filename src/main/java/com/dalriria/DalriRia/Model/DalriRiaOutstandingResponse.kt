/*
 * Gson-mapped response holding an error code, a message, a numeric status code and a list of
 * outstanding-balance entries. Each entry pairs a payer with a payee merchant and gives the
 * balance, due date, last transaction amount and merchant contact details. Every field is nullable
 * and stays null when its JSON key is absent, except status.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class DalriRiaOutstandingResponse {
    @SerializedName("errorCode")
    var errorCode: String? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("statusCode")
    var statusCode: Int? = null

    @SerializedName("data")
    var data: ArrayList<Data>? = null

    class Data {
        @SerializedName("balance")
        var balance: Float? = null

        @SerializedName("dueDate")
        var dueDate: String? = null

        @SerializedName("partyId")
        var partyId: Int? = null

        @SerializedName("payeeName")
        var payeeName: String? = null

        @SerializedName("payerName")
        var payerName: String? = null

        @SerializedName("lastTxnAmount")
        var lastTxnAmount: Float? = null

        @SerializedName("payeeMerchantId")
        var payeeMerchantId: Int? = null

        @SerializedName("email")
        var email: String? = null

        @SerializedName("merchantAddress")
        var merchantAddress: String? = null

        @SerializedName("merchantPhone")
        var merchantPhone: String? = null

        /**
         * Starts as false rather than null, so an entry without a status key reads as false.
         */
        @SerializedName("status")
        var status: Boolean? = false
    }
}
