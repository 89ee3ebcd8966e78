/*
 * Pairs a menu type with its last click timestamp for Gson.
 */
package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName

data class MenuItemLastClick (
    @SerializedName("type") var type: String,
    @SerializedName("timestamp") var timestamp: Long
)
