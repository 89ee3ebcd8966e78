/*
 * Holds server-provided settings read from capitalized JSON keys: the default and available
 * locales, map marker and nearby-object parameters, address suggestion parameters, a share message
 * and a driver arrival time limit. Nothing here applies defaults, so callers get each value as
 * parsed. Equality, hashing and toString are hand-written over all nine fields. The nested
 * AppLocale and SuggestAddressParams values are compared, hashed and printed through their own
 * methods.
 */
package com.priravik.priravik.struct.settings

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these vals by reflection. A key missing from the response leaves its field
 * null, and no code here sets them otherwise.
 */
class Settings2 {

    @SerializedName("DefaultLocale")
    val defaultLocale: AppLocale? = null

    @SerializedName("Locales")
    val locales: List<AppLocale>? = null

    @SerializedName("MarkerGravityRadius")
    val markerGravityRadius: Int? = null

    @SerializedName("HighlightMapObjects")
    val highlightMapObjects: Boolean? = null

    /**
     * The JSON key is FirstAddressParams, although the field says suggestAddressParams.
     */
    @SerializedName("FirstAddressParams")
    val suggestAddressParams: SuggestAddressParams? = null

    @SerializedName("NearMapObjectRadius")
    val nearMapObjectRadius: Int? = null

    @SerializedName("NearMapObjectInCacheOnly")
    val nearMapObjectInCacheOnly: Boolean? = null

    @SerializedName("ShareMessage")
    val shareMessage: String? = null

    @SerializedName("ArrivalDriverTimeLimit")
    val arrivalDriverTimeLimit: Int? = null

    override fun equals(other: Any?): Boolean {
        if (other is Settings2) {
            // locales is compared element by element with AppLocale.equals, so the same locales in a
            // different order are unequal.
            return defaultLocale == other.defaultLocale && locales == other.locales && markerGravityRadius == other.markerGravityRadius
                    && highlightMapObjects == other.highlightMapObjects && suggestAddressParams == other.suggestAddressParams
                    && nearMapObjectRadius == other.nearMapObjectRadius && nearMapObjectInCacheOnly == other.nearMapObjectInCacheOnly
                    && shareMessage == other.shareMessage && arrivalDriverTimeLimit == other.arrivalDriverTimeLimit
        }
        return false
    }

    override fun hashCode(): Int {
        // A null field adds 0 and the others fold in as 31 * result + hash. A Settings2 parsed
        // from an empty JSON object has every field null, so its hash stays 0.
        var result = defaultLocale?.hashCode() ?: 0
        // List.hashCode depends on element order, which matches the element-by-element equals
        // above.
        result = 31 * result + (locales?.hashCode() ?: 0)
        result = 31 * result + (markerGravityRadius?.hashCode() ?: 0)
        result = 31 * result + (highlightMapObjects?.hashCode() ?: 0)
        result = 31 * result + (suggestAddressParams?.hashCode() ?: 0)
        result = 31 * result + (nearMapObjectRadius?.hashCode() ?: 0)
        result = 31 * result + (nearMapObjectInCacheOnly?.hashCode() ?: 0)
        result = 31 * result + (shareMessage?.hashCode() ?: 0)
        result = 31 * result + (arrivalDriverTimeLimit?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The nested values print through their own toString, so a locale shows up as
        // AppLocale(name=..., serverCode=..., ...).
        return "Settings2(defaultLocale=" + defaultLocale +
                ", locales=" + locales +
                ", markerGravityRadius=" + markerGravityRadius +
                ", highlightMapObjects=" + highlightMapObjects +
                ", suggestAddressParams=" + suggestAddressParams +
                ", nearMapObjectRadius=" + nearMapObjectRadius +
                ", nearMapObjectInCacheOnly=" + nearMapObjectInCacheOnly +
                ", shareMessage=" + shareMessage +
                ", arrivalDriverTimeLimit=" + arrivalDriverTimeLimit + ")"
    }
}
