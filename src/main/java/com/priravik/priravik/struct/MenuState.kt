/*
 * Total and per-type counts; findCountByType returns the first matching item's count, or null.
 */
package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName

data class MenuState (
    @SerializedName("countAll") var countAll: Int?,
    @SerializedName("itemsStates") var itemsStates: List<MenuItemState>
) {
    fun findCountByType(type: String?): Int? =
        itemsStates.find { it.type == type }?.count
}
