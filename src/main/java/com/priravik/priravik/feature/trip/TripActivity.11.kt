package com.priravik.priravik.feature.trip

import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.NinePatchDrawable
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.carto.ui.MapView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import com.priravik.base.binding.TripBinding
import com.priravik.priravik.analytics.OrderScreenEvents
import com.priravik.priravik.base.BaseActivity
import com.priravik.priravik.base.BaseMapActivity
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.injection.misc.TripListeners
import com.priravik.priravik.injection.session.MeetPointDialog
import com.priravik.priravik.feature.trip.auction.AuctionOffersAdapter
import com.priravik.priravik.feature.trip.call.CallMethodsBottomSheet
import com.priravik.priravik.feature.trip.cancel.CancelReasonsPanel
import com.priravik.priravik.feature.trip.paycommand.PayCommandSheet
import com.priravik.priravik.feature.trip.review.ReviewTripActivity
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.status.ServicesDialog
import com.priravik.priravik.util2.dpToPx
import com.priravik.priravik.geo.MapUtils
import com.priravik.priravik.dialogs.EditTextDialog
import com.priravik.priravik.dialogs.ExtraOptionsDialog
import com.priravik.priravik.helpers.listeners.DebouncedClickListener
import com.priravik.priravik.map.animation.MarkerRouteMotionAnimator
import com.priravik.priravik.util.ViewUtils
import java.util.ArrayList

class TripActivity : BaseMapActivity(),
    TripView,
    EditTextDialog.Listener, ExtraOptionsDialog.OptionsDialogListener,
    CancelReasonsPanel.CancelReasonsPanelCallbacks, TripListeners.Listener,
    PayCommandSheet.PayCommandListener, MeetPointDialog.MeetPointCallback,
    CallMethodsBottomSheet.Listener, AuctionOffersAdapter.Listener {

    private var editTripLauncher: ActivityResultLauncher<Intent>? = null
    private var paymentLauncher: ActivityResultLauncher<Intent>? = null

    private lateinit var binding: TripBinding

    protected lateinit var tripPresenter: TripPresenter
    protected lateinit var tripAnalytics: OrderScreenEvents

    private var mapView: MapView? = null

    private var isFromRideCreation = false
    private var collapseBottomSheet = false
    private var isCallToDriverRequested = false
    private var isEditOrderRequested = false
    private var isSberbank = false
    private var isPending = false
    private var isFollowingLocation = false
    private var snackbar: Snackbar? = null
    private var wasZoomed = false
    private var wasCentered = false

    private var auctionOffersAdapter: AuctionOffersAdapter? = null

    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var isDriverCentering = true
    private var itemObserver: OffersDataObserver? = null

    private val bottomSheetCallback = TripBehaviorCallback()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TripBinding.inflate(layoutInflater)
        // If the layout is not set, onCreate stops here: the launchers stay null and no flags are
        // read, so later code must treat them as optional.
        if (!setLayoutView(binding.root)) {
            return
        }

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setTheme(R.style.TranslucentStatusAppTheme)

        // Launchers must be registered during onCreate, before the activity is started;
        // registering later throws.
        editTripLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            tripPresenter.dismissDialog()
        }
        paymentLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            tripPresenter.updateRoutePoints(it?.data?.getParcelableExtra<RoutePointResponse>("address"))
        }

        // Any failure while styling the sheet is swallowed, leaving whatever background was
        // already set.
        runCatching {
            if (Build.VERSION.SDK_INT >= 21) {
                binding.tripContent.setBackgroundResource(R.drawable.rounded_header_with_shadow)
                val background = binding.tripContent.background
                // Tint is applied only to a nine-patch; another drawable type keeps its own
                // colours.
                if (background != null && background is NinePatchDrawable) {
                    background.setTint(ContextCompat.getColor(this, R.color.BackgroundColor))
                    background.setTintMode(PorterDuff.Mode.MULTIPLY)
                }

                // On API 21 and above the sheet gets a 36 dp top margin and the strip is shifted
                // down 24 dp to sit over the shadowed header.
                ViewUtils.setTopMargin(binding.tripContent, dpToPx(this, 36))
                binding.strip.translationY = dpToPx(this, 24).toFloat()
            } else {
                binding.tripContent.setBackgroundResource(R.drawable.rounded_bottom_sheet)
            }
        }

        if (savedInstanceState != null) {
            isCallToDriverRequested = savedInstanceState.getBoolean(EXTRA_OPEN_CALL_TO_DRIVER_DIALOG)
            isEditOrderRequested = savedInstanceState.getBoolean(EXTRA_OPEN_EDIT_ORDER)
            isSberbank = savedInstanceState.getBoolean(EXTRA_IS_SBERBANK)
            isFromRideCreation = savedInstanceState.getBoolean(EXTRA_RIDE_CREATED)
            collapseBottomSheet = savedInstanceState.getBoolean(EXTRA_COLLAPSE_BOTTOMSHEET)
            // Centering defaults to true when the key is absent; on a fresh start it keeps the
            // field's initial true, because no intent extra is read for it.
            isDriverCentering = savedInstanceState.getBoolean(EXTRA_IS_DRIVER_CENTERING, true)
            wasZoomed  = savedInstanceState.getBoolean(EXTRA_WAS_ZOOMED, false)
            wasCentered = savedInstanceState.getBoolean(EXTRA_WAS_CENTERED, false)
        } else {
            val uri = intent.data
            val action = uri?.getQueryParameter("action")
            if (action != null) {
                when (action) {
                    "call" -> isCallToDriverRequested = true
                }
            }

            // Each extra uses the current field as its default, so a missing extra keeps the value
            // set by the deep link "action=call", and a present extra overrides it.
            isCallToDriverRequested = intent?.getBooleanExtra(EXTRA_OPEN_CALL_TO_DRIVER_DIALOG, isCallToDriverRequested) ?: isCallToDriverRequested
            isEditOrderRequested = intent?.getBooleanExtra(EXTRA_OPEN_EDIT_ORDER, isEditOrderRequested) ?: isEditOrderRequested
            isSberbank = intent?.getBooleanExtra(EXTRA_IS_SBERBANK, isSberbank) ?: isSberbank
            isFromRideCreation = intent?.getBooleanExtra(EXTRA_RIDE_CREATED, isFromRideCreation) ?: isFromRideCreation
            collapseBottomSheet = intent?.getBooleanExtra(EXTRA_COLLAPSE_BOTTOMSHEET, collapseBottomSheet) ?: collapseBottomSheet
        }

        // tripPresenter and tripAnalytics are lateinit and must already be assigned here, or
        // access throws UninitializedPropertyAccessException.
        tripAnalytics.trackStatusUpdate(true, tripPresenter.getStatus())

        (tripPresenter as? Presenter)?.createJob(this, intent)
    }

    override fun onDestroy() {
        editTripLauncher?.unregister()
        paymentLauncher?.unregister()

        (tripPresenter as? Presenter)?.getJob()?.cancel()
        mapView?.setMapEventListener(null)
        // The elvis branch runs only when tracker is null. A tracker that exists but is not
        // running yields Unit from let, so the marker position is not reported then, unlike in
        // onStop.
        tracker?.let {
            if (it.isRunning) tripPresenter.updateLocation(it.stopAnimation())
        } ?: nearCarMarker?.let {
            tripPresenter.updateLocation(MapUtils.getMarkerLocation(it))
        }
        bottomSheetBehavior?.removeBottomSheetCallback(bottomSheetCallback)
        // Unregistering an observer that was never registered makes the adapter throw
        // IllegalStateException; runCatching absorbs that when the observer was never attached.
        runCatching { itemObserver?.let { auctionOffersAdapter?.unregisterAdapterDataObserver(it) } }
        super.onDestroy()
    }

    override fun onLocationUpdated(l: Location?) {
        super.onLocationUpdated(l)
        // Follow mode recenters once on the new fix, then turns itself off.
        if (isFollowingLocation) {
            onMapReady()
            onFollowModeChanged(false)
        }

        if (l != null) {
            ViewUtils.show(binding.zoomControls.locationButton)
        } else {
            ViewUtils.hide(binding.zoomControls.locationButton)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Wait for the running presenter job before handling the new intent
        if ((tripPresenter as? Presenter)?.getJob()?.isActive == true) {
            (tripPresenter as? Presenter)?.getJob()?.invokeOnCompletion { handleIntent(intent) }
        } else {
            // With no active job (none, finished or cancelled) the intent is handled at once.
            // invokeOnCompletion above also fires when the job is cancelled.
            handleIntent(intent)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // An empty result array means the permission request was interrupted; nothing is tracked
        // or forwarded.
        if (grantResults.isEmpty()) {
            return
        }

        // Only code 101 and the base activity's code reach super; results for any other request
        // code are dropped here.
        if (requestCode == 101 || requestCode == BaseActivity.requestCode()) {
            tripAnalytics.trackPermissionResult(permissions, grantResults, javaClass.simpleName)
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved as -1 when there is no status yet.
        outState.putLong(EXTRA_RIDE_ID, tripPresenter.getStatus()?.id ?: -1)
        outState.putBoolean(EXTRA_RIDE_CREATED, isFromRideCreation)
        outState.putBoolean(EXTRA_COLLAPSE_BOTTOMSHEET, collapseBottomSheet)
        outState.putBoolean(EXTRA_OPEN_CALL_TO_DRIVER_DIALOG, isCallToDriverRequested)
        outState.putBoolean(EXTRA_OPEN_EDIT_ORDER, isEditOrderRequested)
        outState.putBoolean(EXTRA_IS_SBERBANK, isSberbank)
        outState.putBoolean(EXTRA_IS_DRIVER_CENTERING, isDriverCentering)

        outState.putBoolean(EXTRA_WAS_ZOOMED, wasZoomed)
        // This is always written as false, so after a restore wasCentered starts false whatever
        // its value was.
        outState.putBoolean(EXTRA_WAS_CENTERED, false)
        outState.putDouble(EXTRA_CURRENT_ZOOM_LEVEL, getZoomLevel())

        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        val presenter = tripPresenter as? Presenter
        if (presenter != null && presenter.isJobCompleted()) {
            processOnStart()
        }
    }

    override fun onStop() {
        val presenter = tripPresenter as? Presenter
        // Only after the job completes: the car position is saved to the presenter, then the
        // marker is hidden and moved to the zero location so a stale position is not shown on
        // return.
        if (presenter != null && presenter.isJobCompleted()) {
            tripPresenter.showCallScreen()

            val tracker: MarkerRouteMotionAnimator? = this.tracker
            val nearCarMarker = this.nearCarMarker
            if (tracker != null && tracker.isRunning) {
                tripPresenter.updateLocation(tracker.stopAnimation())
            } else if (nearCarMarker != null) {
                tripPresenter.updateLocation(MapUtils.getMarkerLocation(nearCarMarker))
            }
            this.nearCarMarker?.setVisible(false)
            this.nearCarMarker?.setPos(MapUtils.locationToMapPos(MapUtils.createZeroLocation()))

            updateCarMarker(false)
        }
        super.onStop()
    }

    override fun showTripMap() {
        val offers = tripPresenter.getAuctionOffers()
        updateAuctionTitle(offers.isEmpty())
        auctionOffersAdapter?.updateOffers(offers)
    }

    override fun recreateOrder(repeat: Boolean, services: ArrayList<Option>?, comment: String?, otherPhone: String?, deliveryInfo: DeliveryInfo?) {
        // The caller tells repeat (200) from the other case (201) by result code alone.
        val resCode = if (repeat) 200 else 201
        val intent = Intent()
        intent.putExtra(EXTRA_RIDE_ID, tripPresenter.getStatus()?.id)
        intent.putExtra(EXTRA_RIDE_SERVICES, services)
        intent.putExtra(EXTRA_RIDE_COMMENT, comment)
        intent.putExtra(EXTRA_RIDE_OTHER_PHONE, otherPhone)
        intent.putExtra(EXTRA_RIDE_DELIVERY_INFO, deliveryInfo)
        setResult(resCode, intent)
        finish()
    }

    override fun showServices(dialogs: List<ServicesDialog?>?) {
        // A null list hides both chips and drops their listeners.
        if (dialogs == null) {
            ViewUtils.gone(binding.servicesButton1)
            ViewUtils.gone(binding.servicesButton2)

            binding.servicesButton1.setOnClickListener(null)
            binding.servicesButton2.setOnClickListener(null)
            return
        }

        // A first dialog without a button name is shown straight away instead of as a chip; the
        // second slot only ever becomes a chip.
        if (dialogs.isNotEmpty() && dialogs[0] != null) {
            val firstDialog = dialogs[0]
            if (firstDialog != null) {
                if (firstDialog.buttonName.isNullOrBlank()) {
                    ViewUtils.gone(binding.servicesButton1)
                    binding.servicesButton1.setOnClickListener(null)
                    showServicesDialog(firstDialog, false, true)
                } else {
                    bindServiceChip(binding.servicesButton1, firstDialog)
                }
            }
        } else {
            ViewUtils.gone(binding.servicesButton1)
            binding.servicesButton1.setOnClickListener(null)
        }

        if (dialogs.size > 1 && dialogs[1] != null) {
            bindServiceChip(binding.servicesButton2, dialogs[1]!!)
        } else {
            ViewUtils.gone(binding.servicesButton2)
            binding.servicesButton2.setOnClickListener(null)
        }
    }

    inner class ActionClickListener(private val repeat: Boolean) : DebouncedClickListener(1000) {
        override fun onDebouncedClick(v: View) {
            val resolvePaymentMethod = tripPresenter.resolvePaymentMethod(tripPresenter.getStatus())
            tripAnalytics.trackTariffPayment(resolvePaymentMethod, tripPresenter.getTariff(), repeat)

            tripPresenter.actionToDoInService(repeat)
        }
    }

    inner class ReviewClickListener(private val repeat: Boolean) : DebouncedClickListener(1000) {
        override fun onDebouncedClick(v: View) {
            refreshStatus(this@TripActivity)

            tripAnalytics.trackTimeToggle(repeat)

            // When a change is allowed, the loader is shown and the presenter handles it;
            // otherwise the review screen opens with the ride id, or -1 when there is no status.
            if (tripPresenter.isChangeAllowed(repeat)) {
                showLoader(getString(R.string.saving_review))
                tripPresenter.setButtonEnabled(repeat)
            } else {
                ReviewTripActivity.start(this@TripActivity, tripPresenter.getStatus()?.id ?: -1, repeat)
                tripAnalytics.trackOrderBack()
            }
        }

    }

    companion object {

        /**
         * These keys are read from incoming intents and saved bundles; changing a string stops
         * older bundles and callers from being read.
         */
        const val EXTRA_RIDE_ID = "ride_id"
        const val EXTRA_RIDE_CREATED = "ride_created"

        private const val EXTRA_RIDE_SERVICES = "ride_services"
        private const val EXTRA_RIDE_COMMENT = "ride_comment"
        private const val EXTRA_RIDE_OTHER_PHONE = "ride_other_phone"
        private const val EXTRA_RIDE_DELIVERY_INFO = "ride_delivery_info"
        private const val EXTRA_OPEN_CALL_TO_DRIVER_DIALOG = "open_call_to_driver_dialog_extra"
        private const val EXTRA_OPEN_EDIT_ORDER = "open_edit_order_extra"
        private const val EXTRA_IS_SBERBANK = "sberbank"

        private const val EXTRA_IS_DRIVER_CENTERING = "EXTRA_IS_DRIVER_CENTERING"
        private const val EXTRA_WAS_ZOOMED = "was_zoomed"
        private const val EXTRA_WAS_CENTERED = "was_centered"
        private const val EXTRA_CURRENT_ZOOM_LEVEL = "current_zoom_level"
        private const val EXTRA_COLLAPSE_BOTTOMSHEET = "collapse_bottom_sheet"
    }
}
