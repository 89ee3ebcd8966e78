/*
 * Handles a debounced tap by sending a submit event to analytics and opening the cancel-reasons
 * panel for the current order, with the activity receiving the panel's callbacks.
 */
package com.priravik.priravik.feature.trip

import android.view.View
import com.priravik.priravik.feature.trip.cancel.CancelReasonsPanel
import com.priravik.priravik.helpers.listeners.DebouncedClickListener

class CancelReasonsClick(time: Long, private val activity: TripActivity) : DebouncedClickListener(time) {

    override fun onDebouncedClick(view: View?) {
        // The offers count falls back to 0 without an offers delegate, and the last argument is
        // true only when the status has an auction button.
        activity.tripAnalytics.trackOrderSubmit(activity.tripPresenter.status?.id, activity.offersDelegate?.getOffersCount() ?: 0, activity.tripPresenter.status?.auctionButton != null)
        val panel = CancelReasonsPanel.newInstance(activity.tripPresenter.status?.id)
        panel.setCallbacks(activity)
        activity.showFragment(activity.supportFragmentManager, panel, "cancel_reasons")
    }

}
