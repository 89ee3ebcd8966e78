/*
 * Holds the optional start point, end point, extra points and place ids of a route, and renders
 * them two ways: toMap keeps only the fields that are set, while toString writes all seventeen as
 * a key=value string joined by ampersands. Both outputs use the property names as keys. equals and
 * hashCode cover every one of the seventeen fields, so two instances with the same values match as
 * map keys or in sets.
 */
package com.priravik.priravik.struct

import androidx.collection.ArrayMap
import com.priravik.priravik.util2.AppUtils

class RouteParams(
    private var startQuick: Int? = null,
    private var startAddressName: String? = null,
    private var startStreet: Int? = null,
    private var startHouse: String? = null,
    private var startLatitude: Double? = null,
    private var startLongitude: Double? = null,
    private var startRem: String? = null,
    private var endQuick: Int? = null,
    private var endAddressName: String? = null,
    private var endStreet: Int? = null,
    private var endHouse: String? = null,
    private var endLatitude: Double? = null,
    private var endLongitude: Double? = null,
    private var endRem: String? = null,
    private var additionalPoints: String? = null,
    private var startPlaceId: Int? = null,
    private var endPlaceId: Int? = null
) {
    /**
     * Puts all seventeen fields into an ArrayMap, nulls included, then drops every entry whose
     * value is null before copying the rest into the returned map. With only startLatitude 1.5 and
     * endLatitude 2.5 set, the result has exactly those two entries; with nothing set it is empty.
     */
    fun toMap(): Map<String, Any> {
        return ArrayMap<String, Any?>().apply {
                put("startQuick", startQuick)
                put("startAddressName", startAddressName)
                put("startStreet", startStreet)
                put("startHouse", startHouse)
                put("startLatitude", startLatitude)
                put("startLongitude", startLongitude)
                put("endQuick", endQuick)
                put("endAddressName", endAddressName)
                put("endStreet", endStreet)
                put("endHouse", endHouse)
                put("endLatitude", endLatitude)
                put("endLongitude", endLongitude)
                put("startRem", startRem)
                put("endRem", endRem)
                put("additionalPoints", additionalPoints)
                put("startPlaceId", startPlaceId)
                put("endPlaceId", endPlaceId)
        }.mapNotNull { entry ->
            entry.value?.let {
                // Inside let the value is non-null, so the pair fits the Map<String, Any> return
                // type.
                entry.key to it
            }
        }.toMap()
    }

    /**
     * Unlike toMap, every key is written even when its value is null, each value passing through
     * AppUtils.toStringOrEmpty first. The pairs put startRem and endRem after endLongitude rather
     * than in constructor order, so the output order differs from the property list.
     */
    override fun toString(): String {
        return String.format(
                "%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s",
                "startQuick", AppUtils.toStringOrEmpty(startQuick),
                "startAddressName", AppUtils.toStringOrEmpty(startAddressName),
                "startStreet", AppUtils.toStringOrEmpty(startStreet),
                "startHouse", AppUtils.toStringOrEmpty(startHouse),
                "startLatitude", AppUtils.toStringOrEmpty(startLatitude),
                "startLongitude", AppUtils.toStringOrEmpty(startLongitude),
                "endQuick", AppUtils.toStringOrEmpty(endQuick),
                "endAddressName", AppUtils.toStringOrEmpty(endAddressName),
                "endStreet", AppUtils.toStringOrEmpty(endStreet),
                "endHouse", AppUtils.toStringOrEmpty(endHouse),
                "endLatitude", AppUtils.toStringOrEmpty(endLatitude),
                "endLongitude", AppUtils.toStringOrEmpty(endLongitude),
                "startRem", AppUtils.toStringOrEmpty(startRem),
                "endRem", AppUtils.toStringOrEmpty(endRem),
                "additionalPoints", AppUtils.toStringOrEmpty(additionalPoints),
                "startPlaceId", AppUtils.toStringOrEmpty(startPlaceId),
                "endPlaceId", AppUtils.toStringOrEmpty(endPlaceId)
        )
    }

    /**
     * Compares each field with Kotlin ==, so two nulls count as equal and a null never equals a
     * set value.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RouteParams) return false

        // Returns at the first differing field; the checks run in constructor order.
        if (startQuick != other.startQuick) return false
        if (startAddressName != other.startAddressName) return false
        if (startStreet != other.startStreet) return false
        if (startHouse != other.startHouse) return false
        if (startLatitude != other.startLatitude) return false
        if (startLongitude != other.startLongitude) return false
        if (startRem != other.startRem) return false
        if (endQuick != other.endQuick) return false
        if (endAddressName != other.endAddressName) return false
        if (endStreet != other.endStreet) return false
        if (endHouse != other.endHouse) return false
        if (endLatitude != other.endLatitude) return false
        if (endLongitude != other.endLongitude) return false
        if (endRem != other.endRem) return false
        if (additionalPoints != other.additionalPoints) return false
        if (startPlaceId != other.startPlaceId) return false
        if (endPlaceId != other.endPlaceId) return false

        return true
    }

    /**
     * Folds the fields in constructor order with multiplier 31, a null adding 0, so equal
     * instances hash alike. With only startQuick 2 set, the result is 2 multiplied by 31 sixteen
     * times, wrapping around in Int arithmetic.
     */
    override fun hashCode(): Int {
        var result = startQuick?.hashCode() ?: 0
        result = 31 * result + (startAddressName?.hashCode() ?: 0)
        result = 31 * result + (startStreet?.hashCode() ?: 0)
        result = 31 * result + (startHouse?.hashCode() ?: 0)
        result = 31 * result + (startLatitude?.hashCode() ?: 0)
        result = 31 * result + (startLongitude?.hashCode() ?: 0)
        result = 31 * result + (startRem?.hashCode() ?: 0)
        result = 31 * result + (endQuick?.hashCode() ?: 0)
        result = 31 * result + (endAddressName?.hashCode() ?: 0)
        result = 31 * result + (endStreet?.hashCode() ?: 0)
        result = 31 * result + (endHouse?.hashCode() ?: 0)
        result = 31 * result + (endLatitude?.hashCode() ?: 0)
        result = 31 * result + (endLongitude?.hashCode() ?: 0)
        result = 31 * result + (endRem?.hashCode() ?: 0)
        result = 31 * result + (additionalPoints?.hashCode() ?: 0)
        result = 31 * result + (startPlaceId?.hashCode() ?: 0)
        result = 31 * result + (endPlaceId?.hashCode() ?: 0)
        return result
    }
}
