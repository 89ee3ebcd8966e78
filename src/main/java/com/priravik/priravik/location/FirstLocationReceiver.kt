package com.priravik.priravik.location

import android.location.Location

/**
 * Holds the first location the app received, and tells it to its listeners.
 */
interface FirstLocationReceiver {

    fun getLocation(): Location?

    fun receiveLocation(location: Location?)

    fun subscribe(listener: FirstLocationListener)

    fun unsubscribe(listener: FirstLocationListener)

    interface FirstLocationListener {
        fun onFirstLocationReceived(location: Location)
    }
}
