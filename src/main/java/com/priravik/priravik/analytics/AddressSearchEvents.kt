/*
 * Contract for address-search analytics, implemented in this package by AddressSearchTracker. Most
 * methods log an event directly. markHouseChanged and markSearchStarted only set state that
 * trackBack and trackMapToggle read later, so they must be called before those methods.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.struct.RoutePointResponse

interface AddressSearchEvents {
    fun trackOpen()
    fun trackPermission(permissions: Array<String>, grantResults: IntArray, screen: String)
    fun trackMapIn(screen: String)
    fun trackMapOut(screen: String)
    fun trackSpeak()
    fun trackHouseSearchStart()
    fun markHouseChanged()
    fun trackAddressSelected(address: RoutePointResponse, allAddresses: List<RoutePointResponse>)
    fun trackCarsShown(count: Int)
    fun trackMapPicked(prevAddress: RoutePointResponse, format: Int)
    fun trackQueryChanged(query: String?)
    fun trackBack(address: RoutePointResponse?, format: Int, shouldTrack: Boolean)
    fun markSearchStarted(started: Boolean)
    fun trackMapToggle(force: Boolean)
    fun trackReady()
    fun trackBlankSearch(query: String)
}
