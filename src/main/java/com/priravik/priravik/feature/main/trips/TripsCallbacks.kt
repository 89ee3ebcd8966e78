package com.priravik.priravik.feature.main.trips

/**
 * What the trips tab asks of its host screen: open a trip, or order one again.
 */
interface TripsCallbacks {
    fun openTripScreen(tripId: Long)
    fun onTripRepeated(rideId: Long, repeat: Boolean)
}
