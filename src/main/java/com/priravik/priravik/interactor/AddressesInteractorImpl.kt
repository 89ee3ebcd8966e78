/*
 * Adapts ApiService to AddressesInteractor by running each request on Dispatchers.IO, so callers
 * may suspend from the main thread. Arguments are flattened to what the API takes: a MapObject
 * becomes separate fields and class arrays become comma-joined strings. A null driver response
 * yields an empty list, while a null address response throws.
 */
package com.priravik.priravik.interactor

import android.location.Location
import com.priravik.priravik.api.ApiService
import com.priravik.priravik.struct.DriverPosition
import com.priravik.priravik.struct.MapObject
import com.priravik.priravik.struct.RoutePointResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddressesInteractorImpl(private val serverApi: ApiService) : AddressesInteractor {

    override suspend fun getNearDrivers(location: Location?, filterClasses: IntArray?): List<DriverPosition> =
        withContext(Dispatchers.IO){
            // Only the first filter class reaches the API; a null or empty array sends null.
            serverApi.getDriverPositions(location, filterClasses?.firstOrNull())
                ?: mutableListOf()
        }

    override suspend fun getMapAddresses(
        lat: Double,
        lon: Double,
        zoom: Int,
        housePrecise: MapObject?,
        get_BestCityId: Int?,
        get_BestClasses: IntArray?,
        get_BestLang: String?
    ): List<RoutePointResponse> =
        withContext(Dispatchers.IO) {
            // A null housePrecise sends null for all four house fields; classes intArrayOf(1, 4)
            // are sent as "1,4".
            serverApi.getRoutePoints(
                lat, lon, zoom,
                housePrecise?.osmId,
                housePrecise?.dbId,
                housePrecise?.street,
                housePrecise?.house,
                get_BestCityId,
                get_BestClasses?.joinToString(","),
                get_BestLang
            ) ?: throw Exception("error")
        }

    override suspend fun getTextAddresses(
        distance: Int,
        pointStr: String?,
        pointOrder: Int?,
        isStreet: Boolean,
        get_BestClasses: IntArray?,
        get_BestLang: String?
    ): List<RoutePointResponse> =
        withContext(Dispatchers.IO) {
            // pointOrder is sent only when positive: 3 passes through, while null, 0 or -1 become
            // null.
            serverApi.getRoutePointsByType(
                distance,
                pointStr,
                if ((pointOrder ?: 0) > 0) pointOrder else null,
                isStreet,
                get_BestClasses?.joinToString(","),
                get_BestLang
            ) ?: throw Exception("error")
        }

}
