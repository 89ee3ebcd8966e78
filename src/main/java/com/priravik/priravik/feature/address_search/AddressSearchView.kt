package com.priravik.priravik.feature.address_search

import android.location.Location
import android.os.Bundle
import com.carto.core.MapPos
import com.priravik.priravik.struct.City
import com.priravik.priravik.struct.MapObject
import com.priravik.priravik.struct.RoutePointResponse

interface AddressSearchView {

    /**
     * Either side of the pair may be null.
     */
    val cityAndLocation: Pair<City?, Location?>

    val placeType: Int

    /**
     * Elements may be null.
     */
    val routePoints: List<RoutePointResponse?>

    val placeDetails: PlaceDetails?

    val selectedRoutePoint: RoutePointResponse?

    val searchText: String

    val isAddressSearchActive: Boolean

    val isRouteEditable: Boolean

    /**
     * checkAll defaults to false.
     */
    fun isGetAddressesInProcess(checkAll: Boolean = false): Boolean

    val isHighlighted: Boolean

    val mapZoom: Float

    val isMapMoving: Boolean

    val lastUpdateTime: Long

    val isScreenActive: Boolean

    val isMapReady: Boolean

    val isLoading: Boolean

    val isSearchEnabled: Boolean

    val routePoint: RoutePointResponse?

    fun setRoutePoint(routePoint: RoutePointResponse)

    fun restoreState(state: Bundle)

    fun showProgress()

    fun hideProgress()

    fun hideKeyboard()

    fun addRoutePoint(routePoint: RoutePointResponse)

    fun clearSearch()

    /**
     * park and zoomLevel may be null; interval and the result come from the implementation.
     */
    suspend fun searchRoutePoints(pos: MapPos, park: MapObject?, zoomLevel: Int?, interval: Long): List<RoutePointResponse>

    /**
     * updateTime and useNetwork are passed to the implementation unchanged.
     */
    suspend fun loadRoutePoints(placeId: String, useNetwork: Boolean, updateTime: Long): List<RoutePointResponse>

    suspend fun getCity(): City?
}
