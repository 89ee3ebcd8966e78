/*
 * Sends address-screen analytics to an EventLogger. Every openScreen logs one event. Each field's
 * first non-empty edit logs once per tracker instance; this is guarded by a flag that starts true
 * and is cleared when the event is sent.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.EventLogger

class AddressInputTracker(private val analytics: EventLogger) : AddressEvents {
    private var pointLogged = true
    private var houseLogged = true

    override fun openScreen() {
        analytics.logEvent("pAddressInfo")
    }

    override fun changeHouseNumber(text: String) {
        if (houseLogged && text.isNotEmpty()) {
            houseLogged = false
            analytics.logEvent("cHouseNumber")
        }
    }

    override fun changePoint(text: String) {
        if (pointLogged && text.isNotEmpty()) {
            pointLogged = false
            analytics.logEvent("cPoint")
        }
    }
}
