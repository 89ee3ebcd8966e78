/*
 * Declares what the address search screen exposes to its logic: the city and location, route
 * points, place details, flags about map state and search progress, and suspend calls that search
 * or load route points and fetch the city. The default methods at the end each forward to one
 * abstract member, so an implementation supplies only the abstract members.
 */
package com.priravik.priravik.feature.address_search

import android.location.Location
import android.os.Bundle
import com.carto.core.MapPos
import com.priravik.priravik.struct.City
import com.priravik.priravik.struct.MapObject
import com.priravik.priravik.struct.RoutePointResponse

interface AddressSearchView {

    fun cityWithLocation(): Pair<City?, Location?>

    val placeType: Int

    val routePoints: List<RoutePointResponse?>

    fun placeDetails(): PlaceDetails

    val selectedRoutePoint: RoutePointResponse?

    fun panelTitle(): String

    fun shouldOpenMain(): Boolean

    val isRouteEditable: Boolean

    /**
     * checkAll defaults to false; hasActiveSearch passes its own argument straight through, so
     * both calls behave alike for the same flag.
     */
    fun isGetAddressesInProcess(checkAll: Boolean = false): Boolean

    val isHighlighted: Boolean

    val mapZoom: Float

    val isMapMoving: Boolean

    val lastUpdateTime: Long

    val isMeetPointRequired: Boolean

    val isMapReady: Boolean

    fun shouldUseCityLocation(): Boolean

    val highlightMapObjects: Boolean

    val routePoint: RoutePointResponse?

    fun rememberAddress(routePoint: RoutePointResponse?)

    fun restoreState(state: Bundle)

    fun showProgress()

    fun hideProgress()

    fun hideKeyboard()

    fun setCurrentAddress(routePoint: RoutePointResponse?)

    fun clearSearch()

    /**
     * Suspends, so it and the two loaders below must be called from a coroutine or another suspend
     * function.
     */
    suspend fun searchRoutePoints(pos: MapPos, park: MapObject?, zoomLevel: Int?, interval: Long): List<RoutePointResponse>

    suspend fun loadRoutePoints(placeId: String?, useNetwork: Boolean, updateTime: Long): List<RoutePointResponse>

    suspend fun getCity(): City?

    // The screen reads these under its own names.
    fun pointIndex(): Int = placeType
    /**
     * Unlike the other members in this group, addresses has no default body, so every
     * implementation must return the mutable list itself.
     */
    fun addresses(): MutableList<RoutePointResponse>
    fun initialAddress(): RoutePointResponse? = selectedRoutePoint
    fun isSearchMode(): Boolean = isRouteEditable
    fun hasActiveSearch(checkAll: Boolean = false): Boolean = isGetAddressesInProcess(checkAll)
    fun isMapSelectionMode(): Boolean = isHighlighted
    fun areaSearchRadius(): Float = mapZoom
    fun isStrictAreaSearch(): Boolean = isMapMoving
    fun searchDelay(): Long = lastUpdateTime
    fun isEntranceRequired(): Boolean = isMeetPointRequired
    fun isQuickSelectEnabled(): Boolean = isMapReady
    fun isAreaSearchEnabled(): Boolean = highlightMapObjects
    fun currentAddress(): RoutePointResponse? = routePoint
    fun saveState(state: Bundle) = restoreState(state)
    fun subscribeDrivers() = showProgress()
    fun cancelSearch() = hideProgress()
    fun clearPlaceDetails() = hideKeyboard()
    fun unsubscribeDrivers() = clearSearch()
    suspend fun loadCity(): City? = getCity()
}
