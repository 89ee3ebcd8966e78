/*
 * Declares route-screen analytics calls, from opening the map and searching through address edits
 * to saving or closing a route.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.struct.RoutePointResponse

interface RouteTracker {
    fun trackMapOpened()
    fun trackSearch(query: String)
    fun trackCityChosen(city: String)
    fun trackAddressCleared()
    fun trackAddressStart()
    fun trackFieldChanged(state: String?)
    fun trackAddressPair(state: String?, addressId: String?)
    fun trackRouteSaved(route: List<RoutePointResponse>, distance: Int, inputMode: String)
    fun trackRouteClosed()
}
