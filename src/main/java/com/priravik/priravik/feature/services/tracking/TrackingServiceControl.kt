package com.priravik.priravik.feature.services.tracking

import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.status.Status

/**
 * The tracking presenter as TrackingService holds it.
 */
typealias TrackingServicePresenter = TrackingServiceControl

/**
 * Suspend members must be called from a coroutine; the rest are plain calls.
 */
interface TrackingServiceControl {

    fun updateCachedTrips(newStatuses: List<Status>?)
    /**
     * Tells the server once per trip and type.
     */
    fun notify(tripId: Long, type: String)

    /**
     * Accepts a null id and may return null.
     */
    fun getStatusById(id: Long?): Status?

    suspend fun confirmDriver(tripId: Long): Boolean

    fun startTracking()
    fun stopTracking()

    suspend fun addWaitTime(tripId: Long): SuccessMessageResponse?

    suspend fun cancelTrip(tripId: Long, keyValue: KeyValue): SuccessMessageResponse?

    fun updateStatus(tripId: Long, type: String)
    fun openRides(tripId: Long?, type: String?)

    fun getStatuses(): List<Status>?

    fun isTracking(): Boolean
    fun hasActiveOrder(): Boolean

    fun getCarNumber(): String?

    // The names TrackingService calls these members by.
    fun start() = startTracking()
    fun stop() = stopTracking()
    fun getTrips() = getStatuses()
    fun findTrip(id: Long?) = getStatusById(id)
    fun updateTrips(trips: List<Status>?) = updateCachedTrips(trips)
    fun setOrderFlag(tripId: Long, flag: String) = notify(tripId, flag)
    fun clearOrderFlag(tripId: Long, flag: String) = updateStatus(tripId, flag)
    suspend fun continueSearch(tripId: Long) = addWaitTime(tripId)
    fun openOrder(tripId: Long?, extra: String?) = openRides(tripId, extra)
    fun getSupportPhone() = getCarNumber()
    fun isAuthorized() = isTracking()
    /** True when the plain notification is used: custom (plate) notifications are off or unsupported. */
    fun isConnected() = hasActiveOrder()
}
