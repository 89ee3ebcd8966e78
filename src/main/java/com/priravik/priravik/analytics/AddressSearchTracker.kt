/*
 * Turns address-search interactions into EventLogger events, building parameter maps with
 * MapParams.withParams. Private flags carry state between calls. trackHouseSearchStart arms a
 * check that the next trackQueryChanged consumes. markHouseChanged picks the method that trackBack
 * reports. trackMapToggle logs a non-forced toggle once, until markSearchStarted(true) or
 * trackMapPicked resets it.
 */
package com.priravik.priravik.analytics

import android.content.pm.PackageManager
import android.text.TextUtils
import com.priravik.priravik.analytics2.EventLogger
import com.priravik.priravik.analytics2.MapParams
import com.priravik.priravik.struct.RoutePointResponse
import java.util.LinkedHashMap

class AddressSearchTracker(private val analytics: EventLogger) : AddressSearchEvents {
    /**
     * Only the first trackQueryChanged after trackHouseSearchStart sees this flag as true.
     */
    private var houseNumberSearch = false
    /**
     * A null query is stored as empty.
     */
    private var lastQuery = ""
    /**
     * True after a map toggle; while it is true, non-forced toggles log nothing.
     */
    private var addressChanged = false
    private var arrowPressed = false

    override fun trackOpen() {
        analytics.logEvent("pSearchAddressOpen")
    }

    override fun trackPermission(permissions: Array<String>, grantResults: IntArray, screen: String) {
        // Only the first permission and result are reported; empty arrays give type "?" and button
        // "no".
        analytics.logEventWithParams(
            "bPermission",
            MapParams.withParams(
                LinkedHashMap(),
                "type" to (if (permissions.isNotEmpty()) permissions[0] else "?"),
                "button" to if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) "yes" else "no",
                "name" to screen
            )
        )
    }

    override fun trackMapIn(screen: String) {
        analytics.logEventWithParams(
            "bMapNavigation",
            MapParams.withParams(
                LinkedHashMap(),
                "type" to "in",
                "name" to screen
            )
        )
    }

    override fun trackMapOut(screen: String) {
        analytics.logEventWithParams(
            "bMapNavigation",
            MapParams.withParams(
                LinkedHashMap(),
                "type" to "out",
                "name" to screen
            )
        )
    }

    override fun trackSpeak() {
        analytics.logEvent("bSearchSpeak")
    }

    override fun trackHouseSearchStart() {
        houseNumberSearch = true
        analytics.logEvent("wHouseNumberSearchString")
    }

    override fun markHouseChanged() {
        arrowPressed = true
    }

    // Numeric kind of the address, sent as "st"
    private fun addressType(response: RoutePointResponse): Int {
        // A non-empty pattern name is checked before everything else, so a templated address with
        // addressId 0 still yields 8, not 9.
        if (!TextUtils.isEmpty(response.patternName)) return 8
        if (response.addressId == 0) return 9
        return when (response.getAddressType()) {
            RoutePointResponse.AddressType.Street -> 1
            RoutePointResponse.AddressType.FullAddress -> 2
            RoutePointResponse.AddressType.RuralPoi -> 3
            RoutePointResponse.AddressType.UrbanPoi -> 4
            RoutePointResponse.AddressType.City -> 6
            RoutePointResponse.AddressType.Village -> 7
            else -> 0
        }
    }

    override fun trackAddressSelected(address: RoutePointResponse, allAddresses: List<RoutePointResponse>) {
        // runCatching discards any exception thrown while building or logging the event.
        runCatching {
            // check_template is "1" when any address in the full list has a non-empty pattern
            // name, not just the chosen one. history_address is "0" only for a positive historyId
            // and null otherwise.
            analytics.logEventWithParams(
                "cAddress",
                MapParams.withParams(
                    LinkedHashMap(),
                    "st" to addressType(address).toString(),
                    "check_template" to
                        if (allAddresses.any { it?.patternName.isNullOrEmpty().not() }) "1" else "0",
                    "history_address" to if (address.historyId > 0L) "0" else null
                )
            )
        }
    }

    override fun trackCarsShown(count: Int) {
        analytics.logEventWithParam("sShowCarsSearchAddress", "cars", count.toString())
    }

    override fun trackMapPicked(prevAddress: RoutePointResponse, format: Int) {
        // Clears the flag so the next non-forced trackMapToggle logs again.
        if (addressChanged) addressChanged = false
        analytics.logEventWithParams(
            "bAddressMapOk",
            if (prevAddress.addressId == 0) {
                mapOf("coordinates" to "1")
            } else {
                mapOf("name" to (prevAddress.formatTitle(format) ?: ""))
            }
        )
    }

    override fun trackQueryChanged(query: String?) {
        // Fires only on the step from an empty query to exactly one character, e.g. "" to "a". A
        // paste from "" to "ab" logs nothing.
        if (lastQuery.isEmpty() && query?.length == 1) analytics.logEvent("cSearchAddress")

        // Logs when the house-number search was just started and the query grew, e.g. "Main" to
        // "Main 1". A null query counts as empty.
        if (houseNumberSearch && lastQuery.isNotEmpty() && lastQuery.length < (query ?: "").length) {
            analytics.logEvent("cHouseNumberSearchString")
        }
        houseNumberSearch = false

        lastQuery = query ?: ""
    }

    override fun trackBack(address: RoutePointResponse?, format: Int, shouldTrack: Boolean) {
        if (address != null && shouldTrack) {
            analytics.logEventWithParams(
                "bBackSearchWhence",
                MapParams.withParams(
                    LinkedHashMap(),
                    "name" to (address.formatTitle(format) ?: ""),
                    "method" to if (arrowPressed) "arrow" else "back"
                )
            )
        }
        // Reset even when nothing was logged, so an arrow press applies only to the next back
        // action.
        arrowPressed = false
    }

    override fun markSearchStarted(started: Boolean) {
        if (started) addressChanged = false
    }

    override fun trackMapToggle(force: Boolean) {
        // Forced toggles always log, whatever the flag holds.
        if (force) {
            analytics.logEvent("bSearchMap")
        } else if (!addressChanged) {
            addressChanged = true
            analytics.logEvent("bSearchMap")
        }
        // The flag ends true on every path, forced or not, so a forced toggle also silences the
        // next non-forced one.
        addressChanged = true
    }

    override fun trackReady() {
        analytics.logEvent("sAddressReady")
    }

    override fun trackBlankSearch(query: String) {
        if (query.isNotEmpty()) {
            analytics.logEventWithParam("sBlankSearch", "name", query)
        }
    }
}
