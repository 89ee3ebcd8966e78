/*
 * Declares what the trips screen needs from its presenter: the tariff and payment method for a
 * ride, favorite and repeat actions, refreshes, and starting and stopping updates.
 */
package com.priravik.priravik.feature.main.trips

import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.status.Status
import kotlinx.coroutines.Job

interface TripsPresenter {
    fun getTariff(ride: Status?): Tariff?

    fun getPaymentMethod(ride: Status?): PaymentMethod?

    fun setFavorite(orderId: Long, isFavorite: Boolean): Job

    fun repeatTrip(orderId: Long)

    fun refreshTrips(force: Boolean)

    fun startUpdates()

    fun stopUpdates()

    fun getCurrentCityId(): Int
}
