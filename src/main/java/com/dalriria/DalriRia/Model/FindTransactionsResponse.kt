/*
 * Gson fills one of these from each array element; userId stays 0 when its key is absent or null,
 * and the strings stay null.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

/**
 * One ticket comment; GetTicketComments returns a bare JSON array of these.
 */
class FindTransactionsResponse {
    @SerializedName("userId")
    var userId: Int = 0

    @SerializedName("commentAddedBy")
    var commentAddedBy: String? = null

    @SerializedName("comment")
    var comment: String? = null

    @SerializedName("commentDate")
    var commentDate: String? = null
}
