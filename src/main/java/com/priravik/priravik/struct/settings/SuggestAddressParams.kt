/*
 * Address-suggestion parameters that Gson reads from three capitalized JSON keys, with equality,
 * hashing and text form covering all three Ints.
 */
package com.priravik.priravik.struct.settings

import com.google.gson.annotations.SerializedName

class SuggestAddressParams {

    /**
     * Each field starts at 0, so a missing key leaves 0 rather than null, and it can't be told
     * apart from an explicit zero.
     */
    @SerializedName("PermissibleRadius")
    val permissibleRadius: Int = 0

    @SerializedName("TimeWindow")
    val timeWindow: Int = 0

    @SerializedName("DistanceWindow")
    val distanceWindow: Int = 0

    override fun equals(other: Any?): Boolean {
        if (other is SuggestAddressParams) {
            return permissibleRadius == other.permissibleRadius && timeWindow == other.timeWindow && distanceWindow == other.distanceWindow
        }
        return false
    }

    override fun hashCode(): Int {
        // For values 1, 2 and 3 the hash is (1 * 31 + 2) * 31 + 3 = 1026.
        var result = permissibleRadius
        result = 31 * result + timeWindow
        result = 31 * result + distanceWindow
        return result
    }

    override fun toString(): String {
        return "SuggestAddressParams(permissibleRadius=" + permissibleRadius +
                ", timeWindow=" + timeWindow +
                ", distanceWindow=" + distanceWindow + ")"
    }
}
