/*
 * Request body pairing an optional position, locale and mcc with a required ApplicationSettings,
 * which Gson serializes under the shown keys. Equality, hashing and toString are hand-written over
 * all five fields. Because locale and mcc are private, only these methods and Gson read them.
 */
package com.priravik.priravik.struct.body

import com.google.gson.annotations.SerializedName
import com.priravik.priravik.struct.settings.ApplicationSettings

class SettingsBody(
    @SerializedName("latitude") var latitude: Double? = null,
    @SerializedName("longitude") var longitude: Double? = null,
    @SerializedName("locale") private val locale: String? = null,
    @SerializedName("mcc") private val mcc: String? = null,
    @SerializedName("applicationSettings") val settings: ApplicationSettings
){
    override fun equals(other: Any?): Boolean {
        if (other is SettingsBody) {
            // The coordinates are nullable Doubles, so == compares them with equals, and null
            // equals only null.
            return latitude == other.latitude && longitude == other.longitude && locale == other.locale && mcc == other.mcc && settings == other.settings
        }
        return false
    }

    override fun hashCode(): Int {
        var result = latitude?.hashCode() ?: 0
        result = 31 * result + (longitude?.hashCode() ?: 0)
        result = 31 * result + (locale?.hashCode() ?: 0)
        result = 31 * result + (mcc?.hashCode() ?: 0)
        // settings cannot be null, so its hash is taken directly with no 0 fallback.
        result = 31 * result + settings.hashCode()
        return result
    }

    override fun toString(): String {
        return "SettingsBody(latitude=" + latitude +
                ", longitude=" + longitude +
                ", locale=" + locale +
                ", mcc=" + mcc +
                ", settings=" + settings + ")"
    }
}
