/*
 * Data class carrying the optional logo type string from the LogoType key.
 */
package com.priravik.priravik.struct.config

import com.google.gson.annotations.SerializedName

data class Interface(
    @SerializedName("LogoType")
    val logoType: String? = null
) {
    companion object
}
