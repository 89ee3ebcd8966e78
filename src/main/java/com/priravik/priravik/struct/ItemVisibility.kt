/*
 * Three visibility states, each read and written by Gson under its own constant name.
 */
package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName

enum class ItemVisibility {
    @SerializedName("DISABLED")
    DISABLED,
    @SerializedName("HIDDEN")
    HIDDEN,
    @SerializedName("VISIBLE")
    VISIBLE
}
