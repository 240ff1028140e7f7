/*
 * Gson-mapped reply to a transaction-token request. Its data object nests tokenInfo, with a
 * merchant id, the token and several service URLs, and txnInfo, with a transaction reference id.
 * Here errorCode is an Int, whereas some other responses in this package parse it as a String.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

class TxnTokenResponse {
    @SerializedName("errorCode")
    var errorCode: Int? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("statusCode")
    var statusCode: Int? = null

    @SerializedName("data")
    var data: Data? = null

    class Data {
        @SerializedName("tokenInfo")
        var tokenInfo: TokenInfo? = null

        @SerializedName("txnInfo")
        var txnInfo: TxnInfo? = null
        }


    /**
     * Declared beside Data, not inside it, but reached only through Data.tokenInfo.
     */
    class TokenInfo {
        @SerializedName("mId")
        var mId: String? = null

        @SerializedName("token")
        var token: String? = null

        @SerializedName("bin_url")
        var bin_url: String? = null

        @SerializedName("proc_txn_url")
        var proc_txn_url: String? = null

        @SerializedName("net_banking_chnls")
        var net_banking_chnls: String? = null
    }

    class TxnInfo {
        @SerializedName("trRefId")
        var trRefId: String? = null
    }
}
