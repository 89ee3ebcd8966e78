/*
 * Holds two Gson-mapped counts, read from JSON keys Orders and Templates.
 */
package com.priravik.priravik.struct.status

import com.google.gson.annotations.SerializedName

class OrderCounters(
    @SerializedName("Orders")
    var orders: Long,

    @SerializedName("Templates")
    var templates: Long
)
