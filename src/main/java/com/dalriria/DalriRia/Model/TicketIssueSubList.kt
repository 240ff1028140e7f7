/*
 * Answer of getTicketSubIssueList; an absent data key keeps the empty list, and an explicit null
 * sets null.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class TicketIssueSubList {
    @SerializedName("statusCode")
    var statusCode: Int = 0

    @SerializedName("message")
    var message: String? = null

    @SerializedName("data")
    var data: ArrayList<SubListIssueData>? = ArrayList()
}
