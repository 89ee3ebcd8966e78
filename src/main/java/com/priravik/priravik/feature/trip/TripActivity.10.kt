package com.priravik.priravik.feature.trip

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.carto.ui.MapView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.base.R
import com.priravik.base.binding.TripBinding
import com.priravik.priravik.dialogs.EditTextDialog
import com.priravik.priravik.dialogs.ExtraOptionsDialog
import com.priravik.priravik.common.listeners.DebouncedClickListener
import com.priravik.priravik.core.analytics.TripAnalytics
import com.priravik.priravik.base.BaseMapActivity
import com.priravik.priravik.injection.misc.TripListeners
import com.priravik.priravik.injection.session.MeetPointDialog
import com.priravik.priravik.feature.trip.auction.offers.AuctionOffersListener
import com.priravik.priravik.feature.trip.call.CallMethodsBottomSheet
import com.priravik.priravik.feature.trip.cancel.HeaderAction
import com.priravik.priravik.feature.trip.cancel.CancelReasonsPanelCallbacks
import com.priravik.priravik.feature.trip.paycommand.PayCommandListener
import com.priravik.priravik.feature.trip.review.ReviewTripActivity
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.geo.MapUtils
import com.priravik.priravik.struct.status.Pay2Driver
import com.priravik.priravik.struct.status.ServicesDialog
import com.priravik.priravik.ui.widgets.InteractiveMapView
import com.priravik.priravik.ui.widgets.TextAccentButton
import com.priravik.priravik.util.ViewUtils
import kotlinx.coroutines.launch

class TripActivity : BaseMapActivity(), TripView, EditTextDialog.Listener,
        ExtraOptionsDialog.OptionsDialogListener,
        CancelReasonsPanelCallbacks,
        TripListeners.Listener,
        PayCommandListener,
        MeetPointDialog.MeetPointCallback,
        CallMethodsBottomSheet.Listener,
        AuctionOffersListener {

    private lateinit var binding: TripBinding
    protected lateinit var tripPresenter: TripPresenter
    protected lateinit var tripAnalytics: TripAnalytics
    private var container: ViewGroup? = null
    private var servicesDialog: ServicesDialog? = null

    private var isFollowing = false
    private var autoStartPending = false
    private var isStarted = false

    @SuppressLint("ClickableViewAccessibility")
    override fun initMapView(mapView: MapView?, done: suspend () -> Unit) {

        super.initMapView(mapView, done)

        // Without a map the screen has nothing to show, so it closes; the base class is
        // initialised before this check.
        if (mapView == null) {
            finish()
            return
        }

        updateZoomButtons(mapView, binding.zoomControls.zoomIn, binding.zoomControls.zoomOut)
        val interactiveMapView = mapView as? InteractiveMapView
        interactiveMapView?.addTouchListener(object : InteractiveMapView.TouchListener {

            override fun onTouchStart() {
                // The listener removes itself once the activity is finishing, so no map callbacks
                // act on a closing screen.
                if (isFinishing) {
                    (mapView as? InteractiveMapView)?.removeTouchListener(this)
                    return
                }

                // A drag turns off auto-centering and cancels any pending centering job so the
                // camera does not pull against the user's finger.
                bottomSheetCallback.setCenteringEnabled(false)
                bottomSheetCallback.job?.cancel()

                tripAnalytics.trackWaitingToggled(location != null
                        && !MapUtils.isInvalid(location))
            }

            override fun onTouchEnd() {
                if (isFinishing) {
                    (mapView as? InteractiveMapView)?.removeTouchListener(this)
                    return
                }

                // This cast cannot fail here, because the listener is only registered when the
                // safe cast above succeeded.
                setMapCenterPos((mapView as InteractiveMapView).focusPos)
            }
        })
        mapView.setOnTouchListener(object: View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    // A touch on the map stops following and refreshes the category from the tracked order
                    launch {
                        refreshTrip()
                        bottomSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
                        if (isMapReady) {
                            isFollowing = false
                            orderDetails?.setFollowFocus(false)
                            val withinBounds = location != null && !MapUtils.isInvalid(location)
                            updateCategory(withinBounds, tripPresenter.loadTrackOrder()?.categoryCode)
                        }
                    }
                }

                // Returning false leaves the event to the map's own gesture handling, so panning
                // and zooming still work after this hook runs.
                return false
            }
        })
        mapView.setMapEventListener(MapEventListener(this, mapView))
        binding.zoomControls.zoomIn.setOnTouchListener(object: View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when(event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        updateMapVisibility(mapView, true)
                        tripAnalytics.trackPayRetry(this@TripActivity.javaClass.simpleName)
                        binding.zoomControls.zoomIn.isPressed = true
                        // Returning true consumes the gesture so the button keeps receiving events
                        // up to UP or CANCEL; the platform then skips its own pressed-state
                        // handling, so isPressed is set by hand here and cleared below.
                        return true
                    }
                    // CANCEL is handled like UP so the pressed state and map setup are restored
                    // even when the gesture is taken over by a parent.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        setupMap(mapView)
                        binding.zoomControls.zoomIn.isPressed = false
                        animateViews(mapView, binding.zoomControls.zoomIn, binding.zoomControls.zoomOut)
                        return true
                    }
                }
                return false
            }
        })
        binding.zoomControls.zoomOut.setOnTouchListener(object: View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when(event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        updateMapVisibility(mapView, false)
                        tripAnalytics.trackPaymentMethodChanged(this@TripActivity.javaClass.simpleName)
                        binding.zoomControls.zoomOut.isPressed = true
                        return true
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        setupMap(mapView)
                        binding.zoomControls.zoomOut.isPressed = false
                        animateViews(mapView, binding.zoomControls.zoomIn, binding.zoomControls.zoomOut)
                        return true
                    }
                }
                return false
            }
        })

        val myLocationButton = binding.zoomControls.myLocationButton
        // The location button is shown only if a last location already exists when the map is set
        // up.
        if (locationCenter.getCurrentLocation() != null) {
            ViewUtils.show(myLocationButton)
        } else {
            ViewUtils.hide(myLocationButton)
        }
        myLocationButton.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                hiddenDialogCodes?.clear()
                if (isTripActive) {
                    isFollowing = false
                    orderDetails?.setFollowFocus(false)
                    val pos = locationCenter.getCurrentLocation()
                    // Without a last location the camera stays where it is.
                    if (pos != null) {
                        val position = MapUtils.locationToMapPos(pos)
                        setMapCenterPos(position)
                        mapView.setFocusPos(position, 0.3f)
                    }
                }
            }
        })

        val followButton = binding.zoomControls.followButton
        // The follow state starts as out of bounds until a map touch reports a valid location.
        updateCategory(false)
        followButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Following needs a valid location; otherwise the click is ignored and the button
                // stays visible.
                if (location != null && !MapUtils.isInvalid(location)) {
                    ViewUtils.hide(v)
                    isFollowing = true
                    updateHeaderState(false)
                    orderDetails?.setFollowFocus(true)
                    bottomSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }
        })
    }

    override fun showPayToDriver(pay2Driver: Pay2Driver?) {

        // A null pay2Driver also counts as blank here, so it goes to the hiding branch.
        if (!pay2Driver?.buttonName.isNullOrBlank()) {

            val isFloating = pay2Driver?.isFloating == true
            if (isFloating) {
                binding.pay2DriverFloating.setSectionText(0, pay2Driver?.buttonName)
                binding.pay2DriverFloating.callbacks = object : TextAccentButton.Callbacks {
                    override fun onSectionClick(i: Int) {
                        handlePay2Driver(pay2Driver)
                    }
                }
            } else {
                binding.pay2driverButton.text = pay2Driver?.buttonName
                binding.pay2driverButton.setOnClickListener(object : DebouncedClickListener(1000L) {
                    override fun onDebouncedClick(v: View) {
                        handlePay2Driver(pay2Driver)
                    }
                })
            }

            // When no pay view is visible yet, only the view for the current mode is shown;
            // otherwise the other mode's views are hidden too, so floating and panel never appear
            // together.
            if (!hasVisiblePayViews(pay2Driver)) {
                if (isFloating) {
                    showPay2DriverFloating(pay2Driver)
                } else {
                    ViewUtils.show(binding.pay2DriverPanel)
                    ViewUtils.show(binding.pay2driverButton)
                }
            } else {
                if (isFloating) {
                    showPay2DriverFloating(pay2Driver)
                } else {
                    hidePay2DriverFloating(pay2Driver, true)
                }
                ViewUtils.showIf(binding.pay2DriverPanel, !isFloating)
                ViewUtils.showIf(binding.pay2driverButton, !isFloating)
            }

            if (isFollowing) {
                refreshPay2Driver(pay2Driver)
            }
        } else if (hasVisiblePayViews(pay2Driver)) {
            hidePay2DriverFloating(pay2Driver, true)

            ViewUtils.collapse(binding.pay2DriverPanel)
            ViewUtils.collapse(binding.pay2driverButton)
        }

        // Tracking runs on every call, including when pay2Driver is null or has no button name.
        tripAnalytics.trackPay2Driver(pay2Driver)
    }

    override fun onHeaderAction(type: HeaderAction, data: Any?) {
        val durationMillis = 500L
        // The action runs 500 ms later; by then the activity may no longer be active, in which
        // case nothing happens.
        binding.fabCancel.postDelayed({
            if (!isActive) {
                return@postDelayed
            }

            when (type) {
                HeaderAction.AddDestinationPoint -> reloadRoute()
                HeaderAction.IncreasePrice -> showServicesDialog(data as? ServicesDialog, true, true)

                else -> {

                }
            }
        }, durationMillis)
    }

    override fun onNeutralClicked(instance: ExtraOptionsDialog, listenerId: Int) {
        // Analytics runs before servicesDialog is cleared, so the event still records the dialog
        // that was open.
        tripAnalytics.trackServicesDialogShown(servicesDialog, tripPresenter.status?.selectedOptions(), instance.options)

        servicesDialog = null
        val options = AppUtils.mergeOptions(tripPresenter.status?.selectedOptions(), instance.options)
        // A null merge result becomes an empty list, so setOptions always receives a list.
        val newOptions = options?.toMutableList() ?: ArrayList()

        tripPresenter.setOptions(newOptions)

        instance.dismiss()
    }

    inner class ActionClickListener(private val repeat: Boolean): DebouncedClickListener(1000L) {
        override fun onDebouncedClick(v: View) {
            tripAnalytics.trackTariffPayment(tripPresenter.resolvePaymentMethod(tripPresenter.status), tripPresenter.tariff, repeat)
            tripPresenter.onToggleShare(repeat)
        }
    }

    inner class ReviewClickListener(private val repeat: Boolean): DebouncedClickListener(1000L) {
        override fun onDebouncedClick(v: View) {
            // Status is refreshed first, so isChangeAllowed decides on current data.
            refreshStatus()
            tripAnalytics.trackReviewClicked(repeat)
            if (tripPresenter.isChangeAllowed(repeat)) {
                showLoader(getString(R.string.saving_review))
                tripPresenter.onToggleDriver(repeat)
            } else {
                // A missing status id is passed as -1.
                ReviewTripActivity.start(this@TripActivity, tripPresenter.status?.id ?: -1L, repeat)
                tripAnalytics.trackReviewScreenOpened()
            }
        }
    }

    companion object {
    }
}
