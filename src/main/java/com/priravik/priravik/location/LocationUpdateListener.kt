/*
 * Callbacks for provider state transitions and for each accepted location fix.
 */
package com.priravik.priravik.location

import android.location.Location

interface LocationUpdateListener {
    fun onStateChanged(state: ProviderState)
    fun onLocationUpdated(location: Location)
}
