package com.priravik.priravik.struct.settings

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these private vals by reflection. A key missing from the response leaves its field
 * null, and no code here sets them otherwise.
 */
class Settings {

    @SerializedName("DefaultLocale")
    private val defaultLocale: Locale? = null

    @SerializedName("Locales")
    private val locales: List<Locale>? = null

    @SerializedName("MarkerGravityRadius")
    private val markerGravityRadius: Int? = null

    @SerializedName("HighlightMapObjects")
    private val highlightMapObjects: Boolean? = null

    /**
     * The JSON key is FirstAddressParams, although the field and getter say suggestAddressParams.
     */
    @SerializedName("FirstAddressParams")
    private val suggestAddressParams: SuggestAddressParams? = null

    @SerializedName("NearMapObjectRadius")
    private val nearMapObjectRadius: Int? = null

    @SerializedName("NearMapObjectInCacheOnly")
    private val nearMapObjectInCacheOnly: Boolean? = null

    @SerializedName("ShareMessage")
    private val shareMessage: String? = null

    @SerializedName("ArrivalDriverTimeLimit")
    private val arrivalDriverTimeLimit: Int? = null

    fun getDefaultLocale(): Locale? {
        return defaultLocale
    }

    /**
     * Null when the key is absent, not an empty list, so callers must handle both cases.
     */
    fun getLocales(): List<Locale>? {
        return locales
    }

    fun getMarkerGravityRadius(): Int? {
        return markerGravityRadius
    }

    fun getHighlightMapObjects(): Boolean? {
        return highlightMapObjects
    }

    fun getSuggestAddressParams(): SuggestAddressParams? {
        return suggestAddressParams
    }

    fun getNearMapObjectRadius(): Int? {
        return nearMapObjectRadius
    }

    fun getNearMapObjectInCacheOnly(): Boolean? {
        return nearMapObjectInCacheOnly
    }

    fun getShareMessage(): String? {
        return shareMessage
    }

    fun getArrivalDriverTimeLimit(): Int? {
        return arrivalDriverTimeLimit
    }

    override fun equals(other: Any?): Boolean {
        if (other is Settings) {
            // locales is compared element by element with Locale.equals, so the same locales in a
            // different order are unequal.
            return defaultLocale == other.defaultLocale && locales == other.locales && markerGravityRadius == other.markerGravityRadius
                    && highlightMapObjects == other.highlightMapObjects && suggestAddressParams == other.suggestAddressParams
                    && nearMapObjectRadius == other.nearMapObjectRadius && nearMapObjectInCacheOnly == other.nearMapObjectInCacheOnly
                    && shareMessage == other.shareMessage && arrivalDriverTimeLimit == other.arrivalDriverTimeLimit
        }
        return false
    }

    override fun hashCode(): Int {
        // Uses the same nine fields as equals; a null field adds 0.
        var result = defaultLocale?.hashCode() ?: 0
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
        return "Settings(defaultLocale=" + defaultLocale +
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
