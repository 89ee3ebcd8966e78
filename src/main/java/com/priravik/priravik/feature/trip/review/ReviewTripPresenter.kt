/*
 * Loads review reasons for a like flag and sends a finished review for a ride.
 */
package com.priravik.priravik.feature.trip.review

import com.priravik.priravik.struct.KeyValue

interface ReviewTripPresenter {
    fun loadKeyValues(rideLike: Boolean): List<KeyValue>?
    fun sendReview(rideId: Long, rideLike: Boolean, keys: Set<String>, comment: String?)
}
