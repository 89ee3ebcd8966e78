/*
 * On a debounced tap, shows the call-driver dialog, but only while the activity is not finishing,
 * so no dialog opens on a closing screen.
 */
package com.priravik.priravik.feature.trip

import android.view.View
import com.priravik.priravik.helpers.listeners.DebouncedClickListener

class SafeClick(intervalMillis: Long, private val activity: TripActivity) : DebouncedClickListener(intervalMillis) {

    override fun onDebouncedClick(view: View?) {
        if (!activity.isFinishing) {
            activity.showCallDriverDialog()
        }
    }

}
