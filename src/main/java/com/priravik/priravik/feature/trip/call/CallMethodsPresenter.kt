/*
 * Starts loading the contact methods for a ride, optionally in feedback mode.
 */
package com.priravik.priravik.feature.trip.call

interface CallMethodsPresenter {
    fun loadCallMethods(rideId: Long, forFeedback: Boolean)
}
