package com.priravik.priravik.feature.trip

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.view.View
import androidx.fragment.app.FragmentManager
import com.priravik.base.binding.LoaderBinding
import com.priravik.base.binding.MapControlsBinding
import com.priravik.base.binding.TripBinding
import com.priravik.priravik.analytics.OrderScreenEvents
import com.priravik.priravik.auth.AuthController
import com.priravik.priravik.dialogs.ExtraOptionsDialog
import com.priravik.priravik.feature.edittrip.EditTripActivity
import com.priravik.priravik.feature.feedback.FeedBackActivity
import com.priravik.priravik.feature.options.order.OptionsBottomSheet
import com.priravik.priravik.feature.receivers.NetworkManager
import com.priravik.priravik.feature.ticket.TicketActivity
import com.priravik.priravik.feature.trip.auction.AuctionOffersAdapter
import com.priravik.priravik.feature.trip.cancel.CancelReasonsPanel
import com.priravik.priravik.geo.MapUtils
import com.priravik.priravik.interactor.FavoritesInteractor
import com.priravik.priravik.interactor.PaymentInteractor
import com.priravik.priravik.interactor.TariffInteractor
import com.priravik.priravik.interactor.TripsInteractor
import com.priravik.priravik.injection.session.MeetPointDialog
import com.priravik.priravik.map.animation.MarkerRouteMotionAnimator
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.ServiceDialogSuggestion
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TrackOrder
import com.priravik.priravik.struct.route_meta.MeetPointMeta
import com.priravik.priravik.struct.status.CallContactResponse
import com.priravik.priravik.struct.status.CallMethodResponse
import com.priravik.priravik.struct.status.Pay2Driver
import com.priravik.priravik.struct.status.PayCommand
import com.priravik.priravik.struct.status.ServicesDialog
import com.priravik.priravik.struct.status.Status
import com.priravik.priravik.ui.widgets.LoadingFloatingActionButton
import com.priravik.priravik.ui.widgets.TextAccentButton

// The trip screens read these models, views and helpers under the names below; each name
// forwards to the member that the class declares.

fun Status.getId(): Long = id
fun Status.getPay2Driver(): Pay2Driver? = pay2Driver
/** The driver can be called once the trip's first feature time has passed (the call button shows then). */
fun Status.isCallAvailable(): Boolean = isFirstTimestampPassed
@JvmName("isFinishedNow")
fun Status.isFinished(): Boolean = isClosed
val Status.isFinished: Boolean get() = isClosed
fun Status.isFirstTimestampPassed(): Boolean = isFirstTimestampPassed
fun Status.isSecondTimestampPassed(): Boolean = isSecondTimestampPassed
fun Status.isClosedCancel(): Boolean = isClosedCancel
val Status.first_ts: Boolean get() = isFirstTimestampPassed
/** The chat opens once the trip's second feature time has passed (the chat button shows then). */
val Status.chatEnabled: Boolean get() = isSecondTimestampPassed
val Status.isAuction: Boolean get() = isAuctionInProgress
/** The order's services as they stand, which a services dialog's choice is merged into. */
fun Status.withOptionsFlag(): List<Option>? = services
fun Status.selectedOptions(): List<Option>? = services

fun CallMethodResponse.getPhone(): String? = phone
/** A method with a confirmation text is confirmed in the app before the call. */
val CallMethodResponse.isInternal: Boolean get() = hasConfirmation
val CallMethodResponse.text: String? get() = smsText
val CallContactResponse.id: String get() = type
val CallContactResponse.name: String get() = title
val Pay2Driver.name: String? get() = buttonName
val PayCommand.address: String? get() = bankPhone
val ServicesDialog.services: ArrayList<Option>? get() = options
val ServicesDialog.isActive: Boolean get() = isAccent
val ServiceDialogSuggestion.dialog: ServicesDialog? get() = servicesDialog
val MeetPointMeta.required: Boolean get() = isRequired
/** A meet point that must be set can't be dismissed. */
val MeetPointMeta.cancelable: Boolean get() = !isSetNeeded
val TrackOrder.driverBearing: Double? get() = getDriverBearing()
val MarkerRouteMotionAnimator.isRunning: Boolean get() = isRunning()

/** The footer's sections: [first] shown, and the return-trip section (1) only when [secondVisible]. */
fun TextAccentButton.update(first: Int, secondVisible: Boolean) {
    setSectionVisible(first, true)
    setSectionVisible(1, secondVisible)
}

fun LoadingFloatingActionButton.setDisplayed(displayed: Boolean) {
    visibility = if (displayed) View.VISIBLE else View.GONE
}

fun AuctionOffersAdapter.getOffersCount(): Int = itemCount
fun CancelReasonsPanel.setCallbacks(callbacks: CancelReasonsPanel.CancelReasonsPanelCallbacks?) = setPanelCallbacks(callbacks)

val TripBinding.footer: TextAccentButton get() = bFooter
val TripBinding.pay2DriverFloating: TextAccentButton get() = bPay2DriverFloating
val TripBinding.pay2driverButton get() = pay2DriverButton
val TripBinding.pay2driverPanel get() = pay2DriverPanel
val TripBinding.mainLayout get() = rootLayout
val TripBinding.activityContainer get() = tripContainer
val TripBinding.btnShareTrack get() = fabShare
val MapControlsBinding.zoomIn get() = zoomInButton
val MapControlsBinding.zoomOut get() = zoomOutButton
val MapControlsBinding.myLocationButton get() = locationButton
/** The button that makes the map follow the driver's car. */
val MapControlsBinding.followButton get() = driverPositionButton
val LoaderBinding.loaderView get() = progressBar

fun MeetPointDialog.Companion.newInstance(
    callback: MeetPointDialog.MeetPointCallback?, index: Int, point: RoutePointResponse?, isSearch: Boolean,
    isPickup: Boolean, isEditAllowed: Boolean, useSuggestions: Boolean, source: String
): MeetPointDialog = create(callback, index, point, defaultMeetHints = useSuggestions, method = source)

fun MeetPointDialog.Companion.create(
    callback: MeetPointDialog.MeetPointCallback?, index: Int, point: RoutePointResponse?, editMode: Boolean,
    showAddress: Boolean, autoOpened: Boolean, cancelable: Boolean, source: String
): MeetPointDialog = create(callback, index, point, method = source).apply { isCancelable = cancelable }

val OptionsBottomSheet.Companion.factory: OptionsBottomSheet.Companion get() = this
fun OptionsBottomSheet.showSheet(manager: FragmentManager, tag: String?) = show(manager, tag)
fun OptionsBottomSheet.showDialog(manager: FragmentManager, tag: String?) = show(manager, tag)
fun ExtraOptionsDialog.showDialog(manager: FragmentManager, tag: String?) = show(manager, tag)
val ExtraOptionsDialog.dismissMessage: String? get() = getDismissMessage()
val ExtraOptionsDialog.options: ArrayList<Option> get() = getOptions()

fun TicketActivity.Navigator.start(context: Context, id: Long?, type: KeyValue, fromTrip: Boolean) =
    startNewTicket(context, id, type, fromTrip)
fun FeedBackActivity.Companion.start3(activity: Activity, rideId: Long) = start(activity, rideId)
fun EditTripActivity.Companion.createIntent(activity: Activity, rideId: Long, openAddAddress: Boolean): Intent =
    newIntent(activity, rideId, openAddAddress)

fun MapUtils.Companion.isValidLocation(location: Location?): Boolean = !isEmptyLocation(location)
fun MapUtils.Companion.isInvalid(location: Location?): Boolean = isEmptyLocation(location)
/** The hello answer carries the local and server times that offer timers run on. */
fun AuthController.getTimeSyncInfo() = getAuthSettings()
fun NetworkManager.isConnected(): Boolean = isNetworkConnected()
/** The store's in-app review is asked for in production builds. */
fun com.priravik.priravik.config.AppConfig.isInAppReviewEnabled(): Boolean = isProduction

// The trip screen's analytics events that OrderScreenEvents has no entry for record nothing;
// those it has under another name go there.
fun OrderScreenEvents.trackPayToDriver() = trackPaymentOpened()
fun OrderScreenEvents.trackTicketClicked() = trackSupportTap()
fun OrderScreenEvents.onShareClick() {}
fun OrderScreenEvents.onWaitingPanelShown(message: String?) {}
fun OrderScreenEvents.onReviewSaved(success: Boolean, orderId: Long?, offers: Any, withComment: Boolean) {}
fun OrderScreenEvents.onReviewSaveError() {}
fun OrderScreenEvents.onDriverNotFoundShown() {}
fun OrderScreenEvents.onSpecifyDestinationClick() {}
fun OrderScreenEvents.onDeclineDestinationClick() {}
fun OrderScreenEvents.onDestinationPanelShown() {}
fun OrderScreenEvents.onChoiceClick(status: String?, orderId: Long?, choice: Boolean) {}
fun OrderScreenEvents.onRateClick(like: Boolean) = trackTimeToggle(like)
fun OrderScreenEvents.onReviewScreenOpened() = trackOrderBack()
fun OrderScreenEvents.trackConfirmation(type: String?, source: String?, confirmed: Boolean) {}

/** A view state that may not be known yet; unknown hides the view. */
fun View.setVisible(visible: Boolean?) = com.priravik.priravik.util.setVisible(this, visible == true)
/** A pay-to-driver offer is on while it has a button to show. */
val Pay2Driver.enabled: Boolean get() = !buttonName.isNullOrBlank()

fun OptionsBottomSheet.Companion.create(
    title: String?, deliveryInfo: DeliveryInfo?, options: ArrayList<Option>?, comment: String?,
    otherPhone: String?, confirmText: String, callbacks: OptionsBottomSheet.Callbacks?
): OptionsBottomSheet = create(title, deliveryInfo, options, comment, otherPhone, buttonText = confirmText, callbacks = callbacks)

val Status.driverName: String? get() = driver
val SuccessMessageResponse.isSuccess: Boolean get() = success
suspend fun FavoritesInteractor.findTemplate(status: Status?) = getFavoriteForTrip(status)
suspend fun FavoritesInteractor.removeTemplates(ids: List<Int>) = deleteFavorite(ids)
suspend fun FavoritesInteractor.refreshTemplates(force: Boolean) = getFavorites(force)
fun TripsInteractor.updateTrip(status: Status, tariffs: List<Tariff>?) = prepareRoute(status, tariffs)
fun TariffInteractor.getTariff(ids: Collection<Int>?): List<Tariff> = getTariffsByIds(ids)
fun PaymentInteractor.getPaymentMethod(id: Int?, type: String?) = findPaymentMethod(id, type)
