/*
 * One entry of the issue lists; the ids read 0 when absent, and a null issueName shows as empty
 * text.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

class TicketIssueData {
    @SerializedName("issueId")
    var issueId: Int = 0

    @SerializedName("issueName")
    var issueName: String? = null

    @SerializedName("parentId")
    var parentId: Int = 0

    /** The spinner shows this text, and the screen sends it as the ticket title. */
    override fun toString(): String = issueName ?: ""
}
