/*
 * Callbacks the presenter uses to drive the trips screen's loading, shimmer, refresh spinner, ride
 * list and deletion notice.
 */
package com.priravik.priravik.feature.main.trips

import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.struct.status.Status

interface TripsView : ContextHolder {
    fun hideLoading()

    fun showRideDeleted()

    fun showShimmer(isVisible: Boolean)

    fun showTrips(trips: List<Status>, currentCityId: Int)

    fun hideRefresh()
}
