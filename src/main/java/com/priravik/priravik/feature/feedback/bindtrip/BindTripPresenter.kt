/*
 * Contract for a presenter that loads, exposes and stops observing trip statuses.
 */
package com.priravik.priravik.feature.feedback.bindtrip

import com.priravik.priravik.struct.status.Status

interface BindTripPresenter {
    fun loadTrips()
    fun unsubscribe()

    fun getTrips(): List<Status>
}
