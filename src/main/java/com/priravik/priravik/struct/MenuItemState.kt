/*
 * Count for one menu type, both fields nullable as Gson reads them.
 */
package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName

data class MenuItemState (
    @SerializedName("type") var type: String?,
    @SerializedName("count") var count: Int?
)
