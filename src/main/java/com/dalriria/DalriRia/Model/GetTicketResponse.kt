/*
 * A missing items key leaves the empty list; a JSON null sets it to null.
 */
package com.dalriria.DalriRia.Model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class GetTicketResponse {
    @SerializedName("items")
    var items: ArrayList<GetTicketItems>? = ArrayList()
}
