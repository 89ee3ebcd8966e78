/*
 * Contract for trip operations, mostly suspending: listing and fetching trips and their statuses,
 * pricing and creating orders, changing options, sending receipts, reviews and feedback, and
 * clearing or removing trips. Several members are plain functions, such as notifyTrip,
 * rememberTripCode, prepareRoute and the observer methods, so they can be called outside a
 * coroutine. Objects implementing TripsStatusListener register here to hear about trip updates.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.struct.CalculateResponse
import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.struct.MetadataHolder
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.SuccessDoubleMessageResponse
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TrackOrder
import com.priravik.priravik.struct.status.Status

interface TripsInteractor {
    /**
     * By default refresh is off and saveLocal is on, which is the same saveLocal default that
     * saveTrips has.
     */
    suspend fun getTrips(refresh: Boolean = false, saveLocal: Boolean = true): List<Status>
    suspend fun getTrip(id: Long, refresh: Boolean = false): Status?
    suspend fun getTripById(id: Long?): TrackOrder?
    suspend fun calculateTrip(metadata: MetadataHolder): CalculateResponse?
    suspend fun getTripStatus(id: Long): Status?
    suspend fun getTripStatuses(): List<Status>
    suspend fun getTripDetails(id: Long, processor: ((TrackOrder?) -> TrackOrder?)? = null): TrackOrder?
    suspend fun createOrder(metadata: MetadataHolder): SuccessMessageResponse?
    suspend fun sendTripPhone(id: Long, phone: String)
    suspend fun updateTripOption(id: Long, name: String?, option: KeyValue): SuccessMessageResponse?
    suspend fun setTripOptions(id: Long, option: List<Option>): SuccessMessageResponse?
    suspend fun sendReceipt(id: Long, to: String): SuccessDoubleMessageResponse?
    suspend fun repeatTrip(id: Long): SuccessMessageResponse?
    /**
     * Tells the driver once per trip and type; rememberTripCode clears the trip's pending types.
     */
    fun notifyTrip(id: Long, type: String)
    fun rememberTripCode(id: Long, code: String)
    suspend fun isTripCancellable(id: Long): Boolean
    suspend fun clearTrip(id: Long): SuccessMessageResponse?
    suspend fun removeTrip(id: Long)
    /**
     * tariffs and force default to null and false, so callers may pass only the status.
     */
    fun prepareRoute(status: Status?, tariffs: List<Tariff>? = null, force: Boolean = false)
    fun getSelectedCarrierId(): Int?
    fun hasActiveTrip(): Boolean
    suspend fun saveTrips(trips: List<Status>, ignoreTime: Boolean = false, saveLocal: Boolean = true)
    suspend fun updateTrack(id: Long?, track: TrackOrder?)
    /**
     * reviews and comment are optional and default to null, so a call can pass just the review
     * flag.
     */
    suspend fun reviewTrip(id: Long, review: Boolean, reviews: Set<String>? = null, comment: String? = null): SuccessMessageResponse?
    suspend fun sendTripFeedback(id: Long, rating: String?, feedback: String?): SuccessMessageResponse?
    suspend fun canReviewTrip(id: Long): Boolean
    fun addTripsUpdatesObserver(listener: TripsStatusListener, sayNow: Boolean = true)
    /**
     * Returns a Boolean, unlike removeTripsObserver, which takes the same listener type and
     * returns nothing.
     */
    fun removeTripsUpdatesObserver(listener: TripsStatusListener): Boolean
    fun removeTripsObserver(observer: TripsStatusListener)
    fun getTripIds(): List<Long>
}
