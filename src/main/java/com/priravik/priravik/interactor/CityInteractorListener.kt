/*
 * Callbacks that report loading, city selection results and route point changes.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.struct.RoutePointResponse

interface CityInteractorListener {
    fun onLoadingStarted()
    fun onCitySelected()
    fun onCityNotFound()
    fun onRoutePointChanged(point: RoutePointResponse)
}
