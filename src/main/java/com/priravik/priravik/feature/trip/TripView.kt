package com.priravik.priravik.feature.trip

import android.content.Context
import android.content.Intent
import android.location.Location
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TrackOrder
import com.priravik.priravik.struct.auction.AuctionOffer
import com.priravik.priravik.struct.status.ServicesDialog
import com.priravik.priravik.struct.status.Status

interface TripView {
    // region UI flow control
    fun showAlert(title: String, message: String)
    fun showToast(text: String)
    fun hideKeyboard()
    fun showLoading()
    // endregion

    // region Data State
    fun getStatus(): Status?
    fun getStatusCode() : Int
    fun getTariff(): Tariff?
    fun getAuctionOffers(): List<AuctionOffer>
    /**
     * Nullable, so a missing rating stays distinct from every Int value.
     */
    fun getDriverRating(): Int?
    fun getServicesDialog(): ServicesDialog?
    fun resolvePaymentMethod(status: Status?): PaymentMethod?
    // endregion

    // region Trip Screen Actions
    fun showTariffs()
    fun setOptions(options: List<Option>)
    fun openPaymentScreen()
    fun showCallScreen()

    fun showDriverInfo()
    fun showComment(comment: String)

    fun showRating(rating: String)
    fun setTripId(tripId: Long)
    // endregion

    // region UI Components Control
    fun setButtonEnabled(enabled: Boolean)
    fun setMapLocked(locked: Boolean = false)
    fun setCancelEnabled(enabled: Boolean)
    fun setShareEnabled(enabled: Boolean)
    // endregion

    // region Location & Tracking
    fun updateRoutePoints(routePoints: RoutePointResponse?)
    fun clearRoute()
    fun updateLocation(location: Location)
    fun startTracking()
    fun stopTracking()
    // endregion

    // region Network Operations
    fun refreshTrip()
    /**
     * Suspends, so it must be called from a coroutine; a null result must be handled rather than
     * treated as a TrackOrder.
     */
    suspend fun getTrackOrder(): TrackOrder?
    fun cancelTrip(param: KeyValue? = null)
    /**
     * options is typed as ArrayList, not List, so callers must pass that concrete mutable type.
     */
    fun submitOrder(text: String, options: ArrayList<Option>, deliveryInfo: DeliveryInfo?)
    // endregion

    // region Dialog & State Management
    fun onTripCompleted()

    fun resetTrip()
    // endregion

    // region Call Functionality
    fun isCallAllowed(activity: Context, tripId: Long?): Boolean
    /**
     * tripId is nullable here, as in isCallAllowed, so implementations must accept null.
     */
    fun callDriver(activity: Context, tripId: Long?)
    fun loadCallContacts(forceRefresh: Boolean = false)
    fun getTimeText(canCancel: Boolean): String?
    fun canCancel(): Boolean
    // endregion

    fun isChangeAllowed(isMaxStatus: Boolean): Boolean

    fun dismissDialog()
    fun openUrl(url: String?)

    fun showStatusMessage(code:Int, message:String)
    fun showError(error:String)

    fun buildIntent(activity: Context): Intent

    /**
     * Suspends like getTrackOrder, but the result is non-null, so callers get a KeyValue for any
     * keyId without a null check.
     */
    suspend fun fetchKeyValue(keyId:String) : KeyValue

    // region The screen's other calls
    /** Remembers that the user closed the pop-up panel, so updatePanels leaves it out. */
    fun markPanelClosed(panel: String)
    /** Shows the pop-up panel that the trip's state asks for next, if the user has not closed it. */
    fun updatePanels()
    fun getUnreadCount(): Int
    fun editOrder()
    /** restarted is false on the screen's first start. */
    fun onViewStarted(restarted: Boolean)
    /** The address search that picks the trip's destination; its result comes back to updateRoutePoints. */
    fun createPaymentIntent(activity: Context): Intent?
    fun onPhotoClick()
    suspend fun loadTrackOrder(): TrackOrder?
    fun declineDestination()
    fun getStatus2(): Status? = getStatus()
    fun getAnalyticsStatus(status: Status?): String? = status?.statusCode
    fun getAnalyticsData(): Long? = getStatus()?.id
    /** The destination pop-up's answer: false declines, true leaves the panel to the address search. */
    fun onChoiceSelected(choice: Boolean)
    fun canSaveReviewDirectly(like: Boolean): Boolean = isChangeAllowed(like)
    fun saveReview(like: Boolean) = setButtonEnabled(like)
    fun getConfirmationType(status: Status?): String? = status?.statusCode
    fun getConfirmationSource(): String = "trip"
    /** confirmed tells the waiting driver that the rider is coming out. */
    fun sendConfirmation(confirmed: Boolean)
    /** The support ticket types that a trip's problem report offers. */
    suspend fun getTicketTypes(): List<KeyValue>?
    // endregion
}

/** The trip's current status, route tariff and offers, as the screen reads them. */
val TripView.status: Status? get() = getStatus()
val TripView.tariff: Tariff? get() = getTariff()
val TripView.auctionOffers: List<AuctionOffer> get() = getAuctionOffers()
