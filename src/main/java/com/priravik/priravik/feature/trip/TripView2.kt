/*
 * Contract between the trip action classes and the screen that shows a trip. Each Handle, Show or
 * Load action receives a TripView2 and drives it by calling these methods. Most of them are plain
 * UI commands; tripNavigator carries analytics events, and getContext supplies a Context for
 * starting services. loadTrackOrder is the only suspend member, so it can be called only from a
 * coroutine, as the actions do. Three members have default bodies that forward to other members,
 * so implementers get them without writing extra code.
 */
package com.priravik.priravik.feature.trip

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.SpannableString

import com.priravik.priravik.analytics.OrderScreenEvents
import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.OrderPayment
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.SuccessDoubleMessageResponse
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.Ticket
import com.priravik.priravik.struct.TrackOrder
import com.priravik.priravik.struct.status.CallContactResponse
import com.priravik.priravik.struct.status.Pay2Driver
import com.priravik.priravik.struct.status.ServicesDialog

import java.util.ArrayList

interface TripView2: ContextHolder {
    fun getContext(): Context
    /**
     * Nullable; the callers shown use safe calls on it, so a null navigator just skips their
     * analytics events.
     */
    val tripNavigator: OrderScreenEvents?

    fun startTripView()
    /**
     * LoadTrackOrderAction passes null here, including on the reload that TripExceptionHandler
     * triggers.
     */
    suspend fun loadTrackOrder(trackOrder: TrackOrder?)
    fun showDriverInfo(statusTag: String?, date: String?, status: SpannableString, statusText: String)
    fun showDriverDetails(options: String?, comment: String?, purchasePrice: String?, info: String?, courier: Boolean)
    /**
     * Every argument after showRecreate defaults to null, so callers may pass only the flag.
     */
    fun recreateOrder(showRecreate: Boolean, preservedSourceOptions: ArrayList<Option>? = null, comment: String? = null, otherPhone: String? = null, deliveryInfo: DeliveryInfo? = null)
    fun showTripStart()
    fun performRetry()
    fun showTripError()
    fun setControlsState(show: Boolean, priceZero: Boolean, tip: Boolean)
    fun showPhone(phone: String?)
    fun showPayToDriver(pay2Driver: Pay2Driver?)
    fun showServices(services: List<ServicesDialog?>?)
    fun showOrderOptions(text: String?, comment: String?, phone: String?, descriptions: MutableList<Option>?, deliveryInfo: DeliveryInfo?)
    fun showDeliveryOrder(customer: Boolean, text: String?, otherPhone: String?, descriptions: List<Option>?, deliveryInfo: DeliveryInfo?)
    fun showPayments(payments: List<OrderPayment>?)
    fun showCallContacts(callContacts: List<CallContactResponse>, showWhatsApp: Boolean)
    /**
     * showAllContacts defaults to false; LoadSosContactsAction relies on that default.
     */
    fun onContacts(callContacts: List<CallContactResponse>?, showAllContacts: Boolean = false)
    fun showSuccessPopup(success: SuccessMessageResponse?)
    fun showSuccessMessage(success: SuccessMessageResponse?)
    fun onTripCancelled()
    fun showTicket(response: Ticket)
    fun showTripEnded()
    fun showDoubleSuccess(success: SuccessDoubleMessageResponse?, showDialog: Boolean)
    fun showTicketNumber(number: String)
    fun showTripCompleted()
    fun showStatusText(text: String?)
    fun showMessageDialog(title: String?, message: String?)
    fun showTripWarning(finished: Boolean, text: String?)
    fun showQrCode(qrBitmap: Bitmap?)
    fun showActionDialog(title: String, message: Pair<String, Intent>?)
    fun setAutoCancelVisible(visible: Boolean, enabled: Boolean)
    fun setSosEnabled(enabled: Boolean)
    fun setCancelEnabled(enabled: Boolean)
    fun setRefreshEnabled(enabled: Boolean)
    fun hideTripMenu()
    fun showMessages()
    fun setButtonsEnabled(enabled: Boolean)
    fun showNoPopups()
    fun showStatusMessage(text: String?)
    fun hidePopupMessages()
    fun hideProgress()
    /**
     * isChecked defaults to false when only visibility is given.
     */
    fun updateAddToFavoritesButton(visibility: Boolean, isChecked: Boolean = false)
    fun dismissDialog()
    fun showTripDetails()
    fun hideLoading()
    fun setProgressVisible(visible: Boolean)
    fun showTripTitle()
    fun showRoutePoints(routePoints: List<RoutePointResponse?>)
    fun showEmptyState()
    fun showRouteInfo(photoUrl: String, driverName: String?)
    fun showTripMap()
    fun setLoading(enabled: Boolean)
    fun showSuccessInfo(success: SuccessMessageResponse?)
    fun showEmptyPopup(url: String?)
    fun onDismiss4()
    fun isEditable(): Boolean
    /**
     * The default forwards to onDismiss4, so an override of onDismiss4 also changes what showError
     * does unless showError is overridden too.
     */
    fun showError() = onDismiss4()
    /**
     * The default forwards the same, possibly null, text to showStatusMessage.
     */
    fun showErrorMessage(message: String?) = showStatusMessage(message)
    /**
     * The default forwards the same arguments to showRouteInfo.
     */
    fun showDriverPhoto(photoUrl: String, driverName: String?) = showRouteInfo(photoUrl, driverName)
}
