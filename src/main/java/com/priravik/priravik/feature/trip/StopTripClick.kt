/*
 * On a debounced tap, turns refresh back on, logs an analytics event and gives the presenter the
 * current order id as the trip id.
 */
package com.priravik.priravik.feature.trip

import android.view.View
import com.priravik.priravik.helpers.listeners.DebouncedClickListener

class StopTripClick(intervalMillis: Long, private val activity: TripActivity) : DebouncedClickListener(intervalMillis) {

    override fun onDebouncedClick(view: View?) {
        activity.setRefreshEnabled(true)
        // With no status loaded, -1 is used and still passed to setTripId.
        val orderId = activity.tripPresenter.status?.id ?: -1L
        activity.tripAnalytics.trackDriverArrived()
        activity.tripPresenter.setTripId(orderId)
    }

}
