package com.priravik.priravik.analytics2

import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.config.AppConfig

/**
 * Keeps the city of the last hello response. Revenue goes to analytics only for a route that
 * starts in that city.
 */
class CityTracker {

    @Volatile
    private var cityId: Int? = null

    fun updateCity(response: AppConfig) {
        cityId = response.authorizePlace?.id
    }

    // Without a known city nothing matches.
    fun matchesCityId(routePoints: List<RoutePointResponse?>?): Boolean {
        val id = cityId ?: return false
        return routePoints?.firstOrNull()?.getCityId() == id
    }
}
