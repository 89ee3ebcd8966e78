package com.priravik.priravik.feature.trip

import android.animation.ObjectAnimator
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.RecyclerView
import com.carto.core.MapPos
import com.carto.ui.MapView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.priravik.base.R
import com.priravik.base.binding.TripBinding
import com.priravik.priravik.di.TripComponent
import com.priravik.priravik.feature.trip.auction.AuctionOffersAdapter
import com.priravik.priravik.feature.trip.call.CallMethodsBottomSheet
import com.priravik.priravik.dialogs.ExtraOptionsDialog
import com.priravik.priravik.feature.trip.paycommand.PayCommandSheet
import com.priravik.priravik.feature.trip.review.ReviewTripActivity
import com.priravik.priravik.helpers.OrderEventNotifier
import com.priravik.priravik.geo.MapUtils
import com.priravik.priravik.base.BaseMapActivity
import com.priravik.priravik.analytics.OrderScreenEvents
import com.priravik.priravik.feature.trip.cancel.CancelReasonsPanel
import com.priravik.priravik.injection.session.MeetPointDialog
import com.priravik.priravik.orderpayment.OrderPaymentAdapter
import com.priravik.priravik.struct.status.CallMethodResponse
import com.priravik.priravik.struct.status.Pay2Driver
import com.priravik.priravik.struct.status.ServicesDialog
import com.priravik.priravik.dialogs.EditTextDialog
import com.priravik.priravik.injection.misc.TripListeners
import com.priravik.priravik.ui.listeners.DebouncedClickListener
import com.priravik.priravik.util.ViewUtils
import kotlinx.coroutines.launch

class TripActivity : BaseMapActivity(), TripView2, TripListeners.Listener, EditTextDialog.Listener, ExtraOptionsDialog.OptionsDialogListener,
        CancelReasonsPanel.CancelReasonsPanelCallbacks, PayCommandSheet.PayCommandListener, MeetPointDialog.MeetPointCallback,
        CallMethodsBottomSheet.Listener, AuctionOffersAdapter.Listener {

    companion object

    private var editTripLauncher: ActivityResultLauncher<Intent>? = null
    private var paymentLauncher: ActivityResultLauncher<Intent>? = null

    private var tripComponent: TripComponent? = null

    private lateinit var binding: TripBinding

    protected lateinit var tripPresenter: TripView
    protected lateinit var tripAnalytics: OrderScreenEvents

    private var mapView: MapView? = null
    private lateinit var mapHolder: View

    private var blinkAnimator: ObjectAnimator? = null

    private var mapContainer: ViewGroup? = null
    private var bottomPanel: ViewGroup? = null
    private var orderPanel: ViewGroup? = null
    private var contentContainer: ViewGroup? = null

    private var listAdapter: OrderPaymentAdapter? = null
    private var categoriesShown: Boolean = false
    private var isLandscape: Boolean = false
    private var servicesDialog: ServicesDialog? = null
    private var awaitingResult: Boolean = false //open_call_to_driver_dialog_extra
    private var editOrderRequested: Boolean = false //open_edit_order_extra
    private var sberbankPayRequested: Boolean = false

    private var autoStartPending: Boolean = false
    private var isFollowingLocation: Boolean = false

    private var snackbar: Snackbar? = null
    private var isStarted: Boolean = false

    private var zoomInitialized: Boolean = false
    private var focusApplied: Boolean = false
    private var keepCamera: Boolean = false

    private var auctionOffersAdapter: AuctionOffersAdapter? = null

    private var focusPos: MapPos? = null

    private var bottomSheetOffset: Float = 0f

    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    private val reviewManager: ReviewManager by lazy { ReviewManagerFactory.create(this@TripActivity) }

    private var isFirstStart: Boolean = true

    // Signals every newly inserted auction offer
    private var offersObserver = object : RecyclerView.AdapterDataObserver() {
        // The sound plays once per insertion, however many offers the batch holds.
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            OrderEventNotifier.getInstance(this@TripActivity)?.play(OrderEventNotifier.Event.NEW_OFFER)
        }
    }

    private val cameraMoveListener = object {
        var isDragging = false
        fun onCameraMoveStarted() {
            if (!isDragging) {
                isDragging = true
            }
        }

        fun onCameraIdle() {
            isDragging = false
        }
    }

    /**
     * Taps within 1000 ms of the previous one are ignored.
     */
    inner class ActionClickListener(private val repeat: Boolean) : DebouncedClickListener(1000L) {
        override fun onDebouncedClick(v: View) {
            tripAnalytics.trackTariffPayment(tripPresenter.resolvePaymentMethod(tripPresenter.getStatus()), tripPresenter.getTariff(), repeat)
            tripPresenter.setShareEnabled(repeat)
        }
    }

    inner class ReviewClickListener(private val repeat: Boolean) : DebouncedClickListener(1000L) {
        override fun onDebouncedClick(v: View) {
            hideDialog()
            tripAnalytics.trackTimeToggle(repeat)
            if (tripPresenter.isChangeAllowed(repeat)) {
                showLoader(getString(R.string.saving_review))
                tripPresenter.setButtonEnabled(repeat)
            } else {
                // -1 is passed when there is no status or id.
                ReviewTripActivity.start(this@TripActivity, tripPresenter.getStatus()?.getId() ?: -1L, repeat)
                tripAnalytics.trackOrderBack()
            }
        }
    }

    private fun showMapControlsAnimated() {
        binding.tvOsmCopyright.root.animate()
                ?.translationY(0f)
                ?.setDuration(150)
                ?.withEndAction { ViewUtils.makeVisible(binding.tvOsmCopyright.root) }
                ?.start()

        // The zoom controls slide down by their own height while fading out.
        binding.zoomControls.root.animate()
                ?.translationY(binding.zoomControls.root.height.toFloat())
                ?.alpha(0f)
                ?.setDuration(150)
                ?.withEndAction { ViewUtils.makeVisible(binding.zoomControls.root) }
                ?.start()
    }

    private fun hasVisiblePayViews(pay2Driver: Pay2Driver): Boolean {
        // True when either the floating pay button or the pay panel is visible.
        if (!ViewUtils.isVisible(binding.pay2DriverFloating)) if (!ViewUtils.isVisible(binding.pay2DriverPanel)) return false
        return true
    }

    private fun moveMapToLocation(animation: Boolean) {

        // Until zoom is initialized, the map snaps to zoom 17 with no animation.
        if (!zoomInitialized) {
            mapView?.let {
                zoom = 17.0
                it.setZoom(17.0f, 0f)
            }
        }

        // Without a known location the camera keeps its position.
        if (currentLocation != null)
            mapView?.let { view ->
                val pos = MapUtils.locationToMapPos(currentLocation!!)
                focusPos = pos
                // The position is kept in focusPos; the move takes 0.3 s when animated, otherwise
                // it is instant.
                view.setFocusPos(pos, if (animation) 0.3f else 0f)
            }
    }

    private fun callDriver(method: CallMethodResponse) {
        if (method.getPhone() == null || method.getPhone().isNullOrBlank()) {
            return
        }
        tripAnalytics.trackInfoTap()
        // The number is URI-encoded so characters such as '#' are not read as URI syntax.
        val uri = Uri.parse(String.format("tel:%s", Uri.encode(method.getPhone())))
        val intent = Intent(Intent.ACTION_DIAL, uri)

        // Without an app that handles ACTION_DIAL, startActivity throws; the failure shows an
        // error snackbar instead of crashing.
        val runner = runCatching {
            startActivity(intent)
        }
        if (runner.isFailure) {
            showSnackDefaults(getString(R.string.ProgramErrorMsg), -1)
        }
    }

    private fun showPayToDriver(pay2Driver: Pay2Driver?) {
        // The runnable may run after the screen has stopped, so activity state is checked inside
        // it.
        binding.rootLayout?.post {
            if (isActivityActive()) {
                tripAnalytics.trackPayToDriver()
                // Any pay-to-driver view already shown is hidden before the sheet is added.
                hidePayToDriver(false)

                // The fragment tag keeps a second sheet from being added while one is shown.
                if (pay2Driver != null && !isFragmentShown("pay_to_driver"))
                    showFragmentSafely(
                        supportFragmentManager,
                        PayCommandSheet.newInstance(pay2Driver, this),
                        "pay_to_driver"
                    )
            }
        }
    }

    private fun handleIntent(intent: Intent) {
        setIntent(intent)
        // The current value is the default, so an intent without one of these extras leaves that
        // flag as it was.
        awaitingResult = intent.getBooleanExtra("open_call_to_driver_dialog_extra", awaitingResult)
        editOrderRequested = intent.getBooleanExtra("open_edit_order_extra", editOrderRequested)
        sberbankPayRequested = intent.getBooleanExtra("sberbank", sberbankPayRequested)
        // Only one request is handled per intent: the call dialog wins over editing, and editing
        // wins over paying.
        if (awaitingResult) {
            val status = tripPresenter.getStatus()
            if (status != null && status.isCallAvailable()) {
                // Posted so the dialog opens after the pending layout work on the main thread.
                binding.mainLayout.post { openCallToDriverDialog() }
            } else {
                // Cleared so a call request does not stay pending when calling is not available.
                awaitingResult = false
            }
        } else if (editOrderRequested) {
            tripPresenter.editOrder()
        } else if (sberbankPayRequested) {
            if (tripPresenter.getStatus()?.getPay2Driver() != null) {
                showPayToDriver(tripPresenter.getStatus()?.getPay2Driver())
            }
        }

        // A link with action=call opens the call dialog as well
        intent.data?.getQueryParameter("action")?.takeIf { it == "call" }?.let {
            val status = tripPresenter.getStatus()
            if (status != null && status.isCallAvailable()) {
                binding.mainLayout.post { openCallToDriverDialog() }
            } else {
                awaitingResult = false
            }
        }
    }

    private fun processOnStart() {
        val status = tripPresenter.getStatus()
        if (status != null && status.isFinished()) {
            // A finished trip reopened from the recent-apps list closes the screen, but the rest
            // of this method still runs before finish takes effect.
            if ((intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
                finish()
            }
        }
        if (isLocationPermissionGranted()) {
            locationCenter.subscribe(this)
            // Run in a coroutine so the location update does not block onStart.
            launch {
                locationCenter.start()
            }
        }
        // The presenter gets false only on the first start, because the flag is set just after
        // this call.
        tripPresenter.onViewStarted(isStarted)
        isStarted = true
    }

    private fun launchPayment() {
        val intent = tripPresenter.createPaymentIntent(this)
        // A null intent, or a launcher not yet set, launches nothing.
        if (intent != null) {
            paymentLauncher?.launch(intent)
        }
    }

}
