/*
 * Suspending contract for nearby driver positions and route-point lists, looked up either around a
 * map coordinate and zoom or from a text query.
 */
package com.priravik.priravik.interactor

import android.location.Location
import com.priravik.priravik.struct.DriverPosition
import com.priravik.priravik.struct.MapObject
import com.priravik.priravik.struct.RoutePointResponse

interface AddressesInteractor {

    suspend fun getNearDrivers(location: Location?, filterClasses: IntArray?): List<DriverPosition>

    /**
     * Defaults declared here apply to every implementation, so callers may omit the trailing
     * get_Best arguments and overrides then receive null.
     */
    suspend fun getMapAddresses(
        lat: Double,
        lon: Double,
        zoom: Int,
        housePrecise: MapObject?,
        get_BestCityId: Int? = null,
        get_BestClasses: IntArray? = null,
        get_BestLang: String? = null
    ): List<RoutePointResponse>

    suspend fun getTextAddresses(
        distance: Int,
        pointStr: String?,
        pointOrder: Int? = null,
        isStreet: Boolean,
        get_BestClasses: IntArray? = null,
        get_BestLang: String? = null
    ): List<RoutePointResponse>

}
