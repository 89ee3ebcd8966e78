/*
 * On a debounced tap, logs a swipe analytics event and asks the trip presenter to refresh the
 * trip.
 */
package com.priravik.priravik.feature.trip

import android.view.View
import com.priravik.priravik.helpers.listeners.DebouncedClickListener

class TripClickAction(intervalMillis: Long, private val activity: TripActivity, private val enabled: Boolean): DebouncedClickListener(intervalMillis) {

    override fun onDebouncedClick(view: View?) {
        activity.tripAnalytics.trackSwipe()
        activity.tripPresenter.refreshTrip()
    }

}
