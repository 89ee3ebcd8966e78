package com.priravik.priravik.feature.services.tracking

import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.status.Status

/**
 * Suspend members must be called from a coroutine; the rest are plain calls.
 */
interface TrackingServiceControl {

    fun setStatuses(statuses: List<Status>)
    /**
     * Both orderId and status may be null.
     */
    fun notifyStatusChange(orderId: Long?, status: String?)

    /**
     * Accepts a null id and may return null.
     */
    fun getStatusById(id: Long?): Status?

    suspend fun checkTripActive(tripId: Long): Boolean

    fun startTracking()
    fun stopTracking()

    suspend fun confirmTrip(tripId: Long): SuccessMessageResponse

    suspend fun sendTripParameter(tripId: Long, item: KeyValue): SuccessMessageResponse

    fun updateStatus(orderId: Long, newStatus: String)
    fun updateOrderNote(orderId: Long, newText: String)

    val statuses: List<Status>

    fun isTracking(): Boolean
    fun hasActiveOrder(): Boolean

    fun getCarNumber(): String?
}
