package com.priravik.priravik.utils.location

import android.location.Location
import android.os.SystemClock
import com.priravik.priravik.location.FirstLocationReceiver
import com.priravik.priravik.location.LocationCenter
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps the first location the app got at start (the splash screen hands it over) for maxAgeMillis;
 * after that it counts as stale and getLocation gives null. Each received location goes to the
 * subscribers, and a subscriber that comes while a fresh one is held gets it at once.
 */
class FirstLocationReceiverImpl(
    private val locationCenter: LocationCenter,
    private val maxAgeMillis: Long
) : FirstLocationReceiver {

    private val listeners = CopyOnWriteArrayList<FirstLocationReceiver.FirstLocationListener>()
    @Volatile private var location: Location? = null
    @Volatile private var receivedAt = 0L

    override fun getLocation(): Location? =
        location?.takeIf { SystemClock.elapsedRealtime() - receivedAt <= maxAgeMillis }

    override fun receiveLocation(location: Location?) {
        location ?: return
        this.location = location
        receivedAt = SystemClock.elapsedRealtime()
        listeners.forEach { it.onFirstLocationReceived(location) }
    }

    override fun subscribe(listener: FirstLocationReceiver.FirstLocationListener) {
        listeners.addIfAbsent(listener)
        getLocation()?.let { listener.onFirstLocationReceived(it) }
    }

    override fun unsubscribe(listener: FirstLocationReceiver.FirstLocationListener) {
        listeners.remove(listener)
    }
}
