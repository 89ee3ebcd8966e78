/*
 * On a debounced tap, logs a cancel-tap analytics event and asks the trip presenter to hide the
 * keyboard; nothing else happens here.
 */
package com.priravik.priravik.feature.trip

import android.view.View
import com.priravik.priravik.helpers.listeners.DebouncedClickListener

class OrderCancelClick(intervalMillis: Long, private val activity: TripActivity)
    : DebouncedClickListener(intervalMillis) {

    override fun onDebouncedClick(view: View?) {
        activity.tripAnalytics.trackOrderCancelTap()
        activity.tripPresenter.hideKeyboard()
    }

}
