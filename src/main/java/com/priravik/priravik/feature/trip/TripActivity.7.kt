package com.priravik.priravik.feature.trip

import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.carto.ui.MapView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import com.priravik.base.binding.TripBinding
import com.priravik.priravik.analytics.OrderScreenEvents
import com.priravik.priravik.base.BaseMapActivity
import com.priravik.priravik.injection.session.MeetPointDialog
import com.priravik.priravik.injection.misc.TripListeners
import com.priravik.priravik.feature.ticket.TicketActivity
import com.priravik.priravik.feature.trip.auction.AuctionOffersAdapter
import com.priravik.priravik.feature.trip.call.CallMethodsBottomSheet
import com.priravik.priravik.feature.trip.cancel.CancelReasonsPanel
import com.priravik.priravik.feature.trip.paycommand.PayCommandSheet
import com.priravik.priravik.feature.trip.review.ReviewTripActivity
import com.priravik.priravik.struct.TrackOrder
import com.priravik.priravik.struct.status.CallContactResponse
import com.priravik.priravik.struct.status.ServicesDialog
import com.priravik.priravik.geo.MapUtils
import com.priravik.priravik.dialogs.EditTextDialog
import com.priravik.priravik.dialogs.ExtraOptionsDialog
import com.priravik.priravik.helpers.listeners.DebouncedClickListener
import com.priravik.priravik.util.ViewUtils
import kotlinx.coroutines.launch
import ru.priravik.tools.StringExtension

class TripActivity : BaseMapActivity(),
    TripView,
    EditTextDialog.Listener,
    ExtraOptionsDialog.OptionsDialogListener,
    CancelReasonsPanel.CancelReasonsPanelCallbacks,
    TripListeners.Listener,
    PayCommandSheet.PayCommandListener,
    MeetPointDialog.MeetPointCallback,
    CallMethodsBottomSheet.Listener,
    AuctionOffersAdapter.Listener {
    companion object

    private lateinit var binding: TripBinding
    protected lateinit var tripPresenter: TripPresenter
    protected lateinit var tripAnalytics: OrderScreenEvents
    private var mapView: MapView? = null
    private var contentContainer: ViewGroup? = null
    private var servicesDialog: ServicesDialog? = null
    private var awaitingResult = false
    private var autoStartPending = false
    private var isFollowingLocation = false
    private var snackbar: Snackbar? = null
    private var keepZoom = false
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var bottomSheetExpanded = false
    override fun showDriverDetails(
        options: String?,
        comment: String?,
        purchasePrice: String?,
        info: String?,
        courier: Boolean
    ) {
        // The information panel is shown when at least one of the four fields has non-blank text,
        // and hidden only when all four are blank.
        val hasPurchasePrice = !purchasePrice.isNullOrBlank()
        val hasInfo = !info.isNullOrBlank()
        val hasOptions = !options.isNullOrBlank()
        val hasComment = !comment.isNullOrBlank()
        when {
            hasPurchasePrice || hasInfo || hasOptions || hasComment -> ViewUtils.show(binding.informationPanel)
            else -> ViewUtils.hide(binding.informationPanel)
        }
        when {
            hasPurchasePrice -> {
                ViewUtils.show(binding.purchasePriceImage)
                ViewUtils.show(binding.purchasePriceText)
                binding.purchasePriceText.text = StringExtension.fromHtml(purchasePrice.orEmpty())
            }
            else -> {
                ViewUtils.hide(binding.purchasePriceImage)
                ViewUtils.hide(binding.purchasePriceText)
                // The text is cleared as well as hidden, so a later call with a blank value never
                // leaves the previous trip's text behind.
                binding.purchasePriceText.text = ""
            }
        }
        when {
            hasInfo -> {
                ViewUtils.show(binding.deliveryInfoImage)
                ViewUtils.show(binding.deliveryInfoText)
                // The icon follows the courier flag: the cargo icon for courier trips, the
                // shopping icon otherwise.
                binding.deliveryInfoImage.setImageDrawable(ContextCompat.getDrawable(this,
                    if (courier) R.drawable.ic_cargo_24dp else R.drawable.ic_shopping_24dp)
                )
                // The tint is set after the drawable is replaced so that the new drawable is
                // tinted too.
                binding.deliveryInfoImage.setColorFilter(ContextCompat.getColor(this, R.color.ExtraOptionsIconColor), PorterDuff.Mode.SRC_IN)
                binding.deliveryInfoText.text = info
            }
            else -> {
                ViewUtils.hide(binding.deliveryInfoImage)
                ViewUtils.hide(binding.deliveryInfoText)
                binding.deliveryInfoText.text = ""
            }
        }
        when {
            hasOptions -> {
                ViewUtils.show(binding.extraOptionsInfoImage)
                ViewUtils.show(binding.extraOptionsInfoText)
                binding.extraOptionsInfoImage.setColorFilter(ContextCompat.getColor(this, R.color.ExtraOptionsIconColor), PorterDuff.Mode.SRC_IN)
                binding.extraOptionsInfoText.text = StringExtension.fromHtml(options.orEmpty())
            }
            else -> {
                ViewUtils.hide(binding.extraOptionsInfoImage)
                ViewUtils.hide(binding.extraOptionsInfoText)
                binding.extraOptionsInfoText.text = ""
            }
        }
        when {
            hasComment -> {
                ViewUtils.show(binding.commentImage)
                ViewUtils.show(binding.commentText)
                binding.commentImage.setColorFilter(ContextCompat.getColor(this, R.color.ExtraOptionsIconColor), PorterDuff.Mode.SRC_IN)
                binding.commentText.text = StringExtension.fromHtml(comment.orEmpty())
            }
            else -> {
                ViewUtils.hide(binding.commentImage)
                ViewUtils.hide(binding.commentText)
                binding.commentText.text = ""
            }
        }
    }

    override suspend fun handleTrackOrder(trackOrder: TrackOrder?) {
        // Updates that arrive after the activity starts finishing are dropped, so a finishing
        // screen never touches the map.
        if (isFinishing) return
        // This flag is set even when trackOrder is null.
        isFollowingLocation = true
        if (trackOrder != null) {
            val status = tripPresenter.getStatus()
            // Driver position is drawn only for a known status that is neither closed nor closed
            // by cancellation.
            if (status != null && !status.isClosed && tripPresenter.getStatus()?.isClosedCancel() == false) {
                val lon = trackOrder.driverLon
                val lat = trackOrder.driverLat
                // Both coordinates must be present; a single missing one counts as no location and
                // hides the car marker.
                currentLocation = if (lat != null && lon != null) MapUtils.createLocation(lon, lat) else null
                if (currentLocation == null) {
                    nearCarMarker?.isVisible = false
                    showCategoryIcon(false, trackOrder.categoryCode)
                } else {
                    // Zoom 17 is forced on every update unless keepZoom is set, which keeps the
                    // zoom the user chose.
                    if (!keepZoom) mapView?.setZoom(17f, 0f)
                    // A missing bearing is drawn as 0 degrees.
                    updateDriverPosition(currentLocation!!, trackOrder.categoryType, (trackOrder.driverBearing ?: 0.0).toFloat())
                    // the camera follows the car only while the bottom sheet is collapsed
                    tracker?.isFollowFocus = bottomSheetExpanded && bottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED
                    nearCarMarker?.isVisible = true
                    showCategoryIcon(!bottomSheetExpanded, trackOrder.categoryCode)
                }
            }
        }
        // The local copy lets the null check and the route drawing use the same view.
        val view = mapView
        if (view != null && trackOrder != null) {
            drawRoute(view, tripPresenter.getStatus()?.routeEx, trackOrder)
            updateDrivers(mapView!!, trackOrder.driversPositions?.toList(), keepZoom)
            // With no own driver location and no other drivers to show, the route is cleared.
            if (currentLocation == null && trackOrder.driversPositions.isNullOrEmpty()) {
                onRouteCleared()
            }
        }
        // This runs on every call that gets past the finishing check, including when trackOrder is
        // null.
        onMapReady()
    }

    override fun dismissDialog() {
        if (isActivityActive()) {
            // Children are set back to full opacity, undoing any dimming done while the dialog was
            // shown.
            val rootView = binding.rootLayout as? ViewGroup
            rootView?.apply {
                for (i in 0 until childCount) {
                    getChildAt(i).alpha = 1F
                }
            }
            binding.loader.loaderView.setListener(this)
            binding.loader.loaderView.setActive(true)
            initViews()
            // processOnStart is replayed only if onStart has already run; otherwise the normal
            // start path handles it.
            if (isStarted) processOnStart()
            tripPresenter.showLoading()
        }
    }

    override fun onAccept(offerId: String) {
        tripPresenter.showComment(offerId)
        tripAnalytics.trackTabSelected(tripPresenter.getAuctionOffers().size)
    }

    override fun onDismissed(listenerId: Int) {
        super.onDismissed(listenerId)
        // Both dialog ids 8 and 10 keep their reference in servicesDialog, so closing either one
        // releases it.
        if (listenerId == 8 || listenerId == 10) servicesDialog = null
    }

    override fun onNeutralClicked(listenerId: Int) {
        super.onNeutralClicked(listenerId)
        when (listenerId) {
            9 -> {
                tripPresenter.openPaymentScreen()
                tripAnalytics.trackChatOpened()
            }
            10 -> {
                tripAnalytics.trackTariffTapped()
                tripPresenter.onTripCompleted()
            }
            11 -> tripPresenter.clearRoute()
            4 -> {
                val contact = memoryCache.get("CALL_CONTACT") as CallContactResponse?
                if (contact != null) {
                    // The cached contact is removed before use so each stored contact is acted on
                    // only once.
                    memoryCache.remove("CALL_CONTACT")
                    // The contact must carry at least one method; first() throws on an empty list.
                    val method = contact.methods.first()
                    tripPresenter.showAlert(contact.type, method.type)
                    callDriver(method)
                }
            }
        }
    }

    override fun onCancelled(listenerId: Int) {
        super.onCancelled(listenerId)
        when (listenerId) {
            8 -> {
                tripAnalytics.trackServicesShown(servicesDialog)
                servicesDialog = null
            }
            10 -> {
                tripAnalytics.trackCancelDialogShown()
                servicesDialog = null
            }
            // Cancelling dialog 4 clears awaitingResult without calling the driver.
            4 -> awaitingResult = false
        }
    }

    override fun onTicketMethodClick() {
        // The order id is read before the coroutine starts and may be null; the ticket screen
        // opens only when the fetched value is non-null.
        val orderId = tripPresenter.getStatus()?.id
        launch {
            val value = tripPresenter.fetchKeyValue("6")
            if (value != null) TicketActivity.start(this@TripActivity, orderId, value, true)
        }
    }

    /**
     * Clicks within 1000 ms of the previous one are ignored, which guards against double
     * submissions.
     */
    inner class ActionClickListener(private val repeat: Boolean) : DebouncedClickListener(1000L) {
        override fun onDebouncedClick(view: View) {
            tripAnalytics.trackTariffPayment(tripPresenter.resolvePaymentMethod(tripPresenter.getStatus()), tripPresenter.tariff, repeat)
            tripPresenter.setShareEnabled(repeat)
        }
    }

    inner class ReviewClickListener(private val repeat: Boolean) : DebouncedClickListener(1000L) {
        override fun onDebouncedClick(view: View) {
            refreshStatus()
            tripAnalytics.trackTimeToggle(repeat)
            if (tripPresenter.isChangeAllowed(repeat)) {
                showLoader(getString(R.string.saving_review))
                tripPresenter.setButtonEnabled(repeat)
            } else {
                // -1 is passed when there is no status id.
                ReviewTripActivity.start(this@TripActivity, tripPresenter.getStatus()?.id ?: -1L, repeat)
                tripAnalytics.trackOrderBack()
            }
        }
    }
}
