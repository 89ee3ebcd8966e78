/*
 * On a debounced tap, logs an analytics event and opens the chat screen for the current order.
 */
package com.priravik.priravik.feature.trip

import android.view.View
import com.priravik.priravik.feature.chat.ChatActivity
import com.priravik.priravik.helpers.listeners.DebouncedClickListener

class ChatClick(intervalMillis: Long, private val activity: TripActivity) : DebouncedClickListener(intervalMillis) {

    override fun onDebouncedClick(view: View?) {
        // With no status loaded, the id falls back to -1, and that -1 still goes to the chat
        // screen.
        val orderId = activity.tripPresenter.status?.id ?: -1L
        activity.tripAnalytics.trackFavoriteTapped()
        ChatActivity.start(activity, orderId)
    }

}
