package com.priravik.priravik.feature.trip

import android.animation.ObjectAnimator
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.carto.layers.TileLayer
import com.carto.ui.MapView
import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import com.priravik.base.binding.TripBinding
import com.priravik.priravik.analytics.OrderScreenEvents
import com.priravik.priravik.base.BaseMapActivity
import com.priravik.priravik.injection.session.MeetPointDialog
import com.priravik.priravik.injection.misc.TripListeners
import com.priravik.priravik.orderpayment.OrderPaymentAdapter
import com.priravik.priravik.extensions.hide
import com.priravik.priravik.extensions.isDisplayed
import com.priravik.priravik.extensions.makeInvisible
import com.priravik.priravik.extensions.show
import com.priravik.priravik.feature.options.order.OptionsBottomSheet
import com.priravik.priravik.feature.trip.auction.AuctionOffersAdapter
import com.priravik.priravik.feature.trip.call.CallMethodsBottomSheet
import com.priravik.priravik.feature.trip.cancel.CancelReasonsPanel
import com.priravik.priravik.feature.trip.paycommand.PayCommandSheet
import com.priravik.priravik.feature.trip.review.ReviewTripActivity
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.OrderPayment
import com.priravik.priravik.dialogs.EditTextDialog
import com.priravik.priravik.dialogs.ExtraOptionsDialog
import com.priravik.priravik.ui.listeners.DebouncedClickListener
import com.priravik.priravik.util2.SnackbarFactory
import com.priravik.priravik.geo.MapUtils
import kotlinx.coroutines.launch

class TripActivity : BaseMapActivity(), TripView2, EditTextDialog.Listener, ExtraOptionsDialog.OptionsDialogListener,
    CancelReasonsPanel.CancelReasonsPanelCallbacks, TripListeners.Listener, PayCommandSheet.PayCommandListener,
    MeetPointDialog.MeetPointCallback, CallMethodsBottomSheet.Listener, AuctionOffersAdapter.Listener {
    protected lateinit var tripPresenter: TripPresenter

    private lateinit var binding: TripBinding
    protected lateinit var tripAnalytics: OrderScreenEvents

    private var mapView: MapView? = null
    private var mapPlaceholderView: View? = null
    private var blinkAnimator: ObjectAnimator? = null

    private var awaitingResult = false

    private var autoStartPending = false

    private var listAdapter: OrderPaymentAdapter? = null

    override fun onDismissed() {
        setActive(true)
        showPushMessages()
    }

    override fun onNegativeClicked(listenerId: Int) {
        // The base class handles the click before the dialog id is matched.
        super.onNegativeClicked(listenerId)
        when (listenerId) {
            9 -> {
                tripPresenter.cancelTrip()
                tripAnalytics.trackMapTapped()
            }
            // For dialog 4 the click only clears awaitingResult.
            4 -> awaitingResult = false
        }
    }

    override fun setSosEnabled(animate: Boolean) {
        if (animate) {
            // Only one blink animator is kept at a time, so a repeat call while blinking returns
            // here instead of stacking a second animation.
            if (blinkAnimator != null) {
                return
            }
            // The status fades between full and half opacity, 900 ms each way, and keeps reversing
            // until setSosEnabled(false) cancels it.
            blinkAnimator = ObjectAnimator.ofFloat(binding.tripStatus, "alpha", 1.0f, 0.5f).apply {
                repeatMode = ObjectAnimator.REVERSE
                duration = 900
                repeatCount = ObjectAnimator.INFINITE
            }
            blinkAnimator?.start()
        } else {
            blinkAnimator?.cancel()
            // Clearing the field lets the next animated call build a fresh animator.
            blinkAnimator = null

            binding.tripStatus.makeInvisible()
        }
    }

    override fun showDeliveryOrder(
        planned: Boolean,
        comment: String?,
        otherPhone: String?,
        optionsList: List<Option>?,
        deliveryInfo: DeliveryInfo?
    ) {
        OptionsBottomSheet.factory.create(
            title = getString(R.string.ExtraOptions),
            deliveryInfo = deliveryInfo,
            options = ArrayList(optionsList ?: ArrayList()),
            comment = comment,
            otherPhone = otherPhone,
            confirmText = getString(R.string.next),
            callbacks = object : OptionsBottomSheet.Callbacks {
                override fun onOptionsSelected(
                    options: ArrayList<Option>,
                    comment: String?,
                    otherPhone: String?,
                    deliveryInfo: DeliveryInfo?
                ) {
                    // Confirming the sheet recreates the order with the edited values. Dismissing
                    // it does nothing.
                    recreateOrder(planned, options, comment, otherPhone, deliveryInfo)
                }

                override fun onDismiss() {
                }
            }
        ).showDialog(
            supportFragmentManager,
            "extra_options"
        )
    }

    override fun setProgressVisible(forceUpdate: Boolean) {
        // The map is locked only when forceUpdate is set and the trip can no longer be cancelled.
        tripPresenter.setMapLocked(forceUpdate && !tripPresenter.canCancel())
    }

    override fun showPayments(items: List<OrderPayment>?) {
        // This returns early when the binding lacks either payment view.
        if (binding.orderPayment == null) return
        if (binding.orderPayments == null) return
        // With more than one payment the list replaces the single description. The adapter is
        // created on the first call, and later calls only swap its data.
        if (items != null && items.size > 1) {
            binding.orderPaymentPrice.text = tripPresenter.status?.priceString
            val isTripCompleted = tripPresenter.status?.priceString.isNullOrBlank()
            if (!isTripCompleted) {
                binding.orderPaymentPrice.show()
                binding.orderPaymentDivider.show()
            } else {
                binding.orderPaymentPrice.hide()
                binding.orderPaymentDivider.hide()
            }
            binding.orderPaymentPrice.show()
            binding.orderPaymentDescription.hide()
            binding.orderPayments.show()
            listAdapter.let { adapter ->
                if (adapter == null) {
                    listAdapter = OrderPaymentAdapter(items)
                    binding.orderPayments.run {
                        layoutManager = object : LinearLayoutManager(this@TripActivity) {
                            override fun canScrollVertically(): Boolean {
                                return false
                            }
                        }
                        this.adapter = listAdapter
                    }
                } else {
                    adapter?.setPayments(items)
                }
            }
        } else {
            // With at most one payment the list and divider stay hidden. The first payment's
            // description is shown only when that payment exists.
            binding.orderPaymentPrice.hide()
            binding.orderPaymentDivider.hide()
            binding.orderPayments.hide()

            if (items!!.isNotEmpty()) {
                binding.orderPaymentPrice.text = tripPresenter.status?.priceString
                val isTripCompleted = tripPresenter.status?.priceString.isNullOrBlank()
                if (!isTripCompleted) {
                    binding.orderPaymentPrice.show()
                } else {
                    binding.orderPaymentPrice.hide()
                }
                binding.orderPaymentDescription.text = items[0].description
                binding.orderPaymentDescription.show()
            }
        }
    }

    override fun createSnackbar(message: String?, duration: Int): Snackbar {
        // The snackbar is anchored to the strip while the footer is displayed, and to the activity
        // container otherwise.
        val view = if (binding.footer.isDisplayed())
            binding.strip
        else
            binding.activityContainer
        // If the factory returns null, the base class snackbar is used.
        return SnackbarFactory.makeSnackbar(view, message, duration)
            ?: super.createSnackbar(message, duration)
    }

    override fun initMapLayers(mapView: MapView?, layers: List<TileLayer>) {
        super.initMapLayers(mapView, layers)
        // The placeholder fades out over 250 ms. Map centering and the placeholder's removal wait
        // until the fade has ended.
        mapPlaceholderView?.animate()?.alpha(0f)?.setDuration(250)?.withEndAction {
            // Any earlier centering job is cancelled first, so only one centering runs at a time.
            bottomSheetCallback.job?.cancel()
            bottomSheetCallback.job = launch {
                bottomSheetCallback.centeringTask(0)
            }
            binding.mapPanel.removeView(mapPlaceholderView)
            binding.mapProgress.hide()
        }?.start()
    }

    override val tripNavigator: OrderScreenEvents
        get() = tripAnalytics

    override fun meetPointSelected(indexPoint: Int, meetPoint: String, contactName: String?, contactPhone: String?) {
        tripPresenter.showStatusMessage(indexPoint, meetPoint)
    }

    /**
     * The 1000 ms debounce keeps a quick double tap from running the review flow twice.
     */
    inner class ReviewClickListener constructor(private val planned: Boolean) : DebouncedClickListener(1000) {
        override fun onDebouncedClick(v: View) {
            refreshStatus()
            tripAnalytics.trackTimeToggle(planned)
            if (tripPresenter.isChangeAllowed(planned)) {
                showLoader(getString(R.string.saving_review))
                tripPresenter.setButtonEnabled(planned)
            } else {
                ReviewTripActivity.start(
                    this@TripActivity,
                    tripPresenter.status?.id ?: -1L,
                    planned
                )
                tripAnalytics.trackOrderBack()
            }
        }
    }

    inner class ActionClickListener constructor(private val planned: Boolean) : DebouncedClickListener(1000) {
        override fun onDebouncedClick(v: View) {
            tripAnalytics.trackTariffPayment(
                tripPresenter.resolvePaymentMethod(tripPresenter.status),
                tripPresenter.tariff,
                planned
            )
            tripPresenter.setShareEnabled(planned)
        }
    }

    override fun onTimerFinished(offerId: String) {
        tripPresenter.showError(offerId)
    }

    override fun onMapReady() {
        super.onMapReady()
        val location = locationCenter.getCurrentLocation()
        // The marker is shown when a location is known and the trip is not in progress or there is no current location
        val showMarker = location != null &&
            (tripPresenter.status?.isDoing == false || currentLocation == null)
        // With a null status the isDoing check fails, so the marker then shows only when
        // currentLocation is null.
        if (!showMarker) {
            myLocationMarker?.isVisible = false
        } else if (mapView != null) {
            myLocationMarker?.isVisible = true
            // location cannot be null here, because showMarker requires it.
            myLocationMarker?.setPos(MapUtils.locationToMapPos(location!!))
        }
    }

    override fun showTripCompleted() {
        // The hide runs only while dialog 9 is showing, so other open dialogs are left alone.
        if (isDialogShowing(9)) hideDialog()
    }

    companion object
}
