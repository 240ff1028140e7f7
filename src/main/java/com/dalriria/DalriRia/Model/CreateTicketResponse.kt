/*
 * Answer of CreateTicket and SaveTicketStatus; statusCode reads 0 when absent or null.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

class CreateTicketResponse {
    @SerializedName("statusCode")
    var statusCode: Int = 0

    @SerializedName("message")
    var message: String? = null
}
