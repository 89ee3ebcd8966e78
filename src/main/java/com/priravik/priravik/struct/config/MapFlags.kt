/*
 * Exposes the map effect type only through isSnow, which is true for the exact, case-sensitive
 * string SNOW.
 */
package com.priravik.priravik.struct.config

import com.google.gson.annotations.SerializedName

data class MapFlags(
    @SerializedName("EffectType")
    private var effectType : String? = null
) {

    val isSnow: Boolean
        get() = effectType == "SNOW"
}
