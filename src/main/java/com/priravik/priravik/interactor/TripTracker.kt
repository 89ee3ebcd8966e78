/*
 * Trip tracking contract: set the trip id, start and stop tracking, and manage TripsViewCallback
 * observers.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.struct.MenuState

interface TripTracker {
    fun getState(): MenuState?
    fun addObserver(view: TripsViewCallback)
    fun removeObserver(view: TripsViewCallback)
    fun startTracking()
    fun stopTracking()
    fun setTripId(tripId: String)
}
