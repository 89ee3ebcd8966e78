package com.priravik.priravik.feature.trip

import android.content.res.ColorStateList
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.carto.core.MapPos
import com.carto.ui.MapView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import com.priravik.base.binding.TripBinding
import com.priravik.priravik.dialogs.EditTextDialog
import com.priravik.priravik.dialogs.ExtraOptionsDialog
import com.priravik.priravik.helpers.listeners.DebouncedClickListener
import com.priravik.priravik.feature.options.order.OptionsBottomSheet
import com.priravik.priravik.feature.trip.auction.offers.AuctionOffersListener
import com.priravik.priravik.feature.trip.call.CallMethodsBottomSheet
import com.priravik.priravik.feature.trip.cancel.CancelReasonsPanelCallbacks
import com.priravik.priravik.feature.trip.paycommand.PayCommandListener
import com.priravik.priravik.feature.trip.review.ReviewTripActivity
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.SnackbarManager
import com.priravik.priravik.util2.dpToPx
import com.priravik.priravik.geo.MapUtils
import com.priravik.priravik.analytics.OrderScreenEvents
import com.priravik.priravik.base.BaseMapActivity
import com.priravik.priravik.injection.misc.TripListeners
import com.priravik.priravik.injection.session.MeetPointDialog
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.VehicleTypeIcons
import com.priravik.priravik.struct.status.ServicesDialog
import com.priravik.priravik.ui.widgets.InteractiveMapView
import com.priravik.priravik.ui.widgets.TypefacedChip
import com.priravik.priravik.util.ViewUtils

class TripActivity : BaseMapActivity(), TripView, EditTextDialog.Listener,
    ExtraOptionsDialog.OptionsDialogListener, CancelReasonsPanelCallbacks,
    TripListeners.Listener, PayCommandListener, MeetPointDialog.MeetPointCallback,
    CallMethodsBottomSheet.Listener, AuctionOffersListener {

    /** Binding for Trip-related views */
    private lateinit var binding: TripBinding

    /** Presenter for Trip screen. */
    protected lateinit var tripPresenter: TripPresenter

    /** Analytics for Order screen. */
    protected lateinit var tripAnalytics: OrderScreenEvents

    /** Actual map view */
    private var mapView: MapView? = null
    /** Map placeholder view */
    private var mapPlaceholderView: View? = null
    private var mapContainer: ViewGroup? = null

    private var isFirstTime: Boolean = false
    private var isFirstStatus: Boolean = false

    /**
     * Additional services dialog currently shown.
     */
    private var servicesDialog: ServicesDialog? = null

    private var isListNotEmpty: Boolean = false

    private var isShareState: Boolean = false

    private var snackbar: Snackbar? = null

    private var isHasRoute: Boolean = false

    private var isDrag: Boolean = false

    private var focusPos: MapPos? = null

    /**
     * Offset of the bottom sheet, used to move zoom controls and copyright.
     */
    private var bottomSheetOffset: Float = 0f

    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    private var isFitTrack: Boolean = false


    /**
     * Clicks within 1000 ms of the previous one are dropped, so a double tap cannot trigger
     * payment tracking twice.
     */
    inner class ActionClickListener(private val isCard: Boolean) : DebouncedClickListener(1000L) {
        override fun onDebouncedClick(v: View?) {
            tripAnalytics.trackTariffPayment(tripPresenter.resolvePaymentMethod(tripPresenter.status), tripPresenter.tariff, isCard)
            tripPresenter.setShareEnabled(isCard)
        }
    }

    inner class ReviewClickListener(private val toCard: Boolean) : DebouncedClickListener(1000L) {
        override fun onDebouncedClick(v: View?) {
            refreshStatus()
            tripAnalytics.trackTimeToggle(toCard)

            if (tripPresenter.isChangeAllowed(toCard)) {
                showLoader(getString(R.string.saving_review))
                tripPresenter.setButtonEnabled(toCard)
            } else {
                // When the status is missing, -1 is passed as the trip id.
                ReviewTripActivity.start(this@TripActivity, tripPresenter.status?.id ?: -1L, toCard)
                tripAnalytics.trackOrderBack()
            }
        }
    }

    companion object

    private fun bindServiceChip(view: TypefacedChip, dialog: ServicesDialog) {
        val buttonName = dialog.buttonName

        view.text = buttonName
        view.contentDescription = buttonName

        if (dialog.isAccent) {
            view.chipBackgroundColor = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.Accent))
            // Accent chips draw no stroke; the others get a 1 dp outline.
            view.chipStrokeWidth = dpToPx(this@TripActivity, 0).toFloat()
            view.setTextColor(ContextCompat.getColor(this, R.color.AccentFABTextColor))
        } else {
            view.chipBackgroundColor = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.ServiceButtonBackground))
            view.chipStrokeWidth = dpToPx(this@TripActivity, 1).toFloat()
        }

        ViewUtils.show(view)
        view.setOnClickListener {
            // A collapsed sheet is raised to half-expanded before the dialog opens. Other sheet
            // states are left as they are.
            if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED) {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HALF_EXPANDED
            }
            showServicesDialog(dialog, false, false)
        }
    }

    /**
     * At most one services dialog is shown at a time. The field stays set until the sheet reports
     * selection or dismissal, and any call made meanwhile is ignored, even if it carries a
     * different dialog.
     */
    private fun showServicesDialog(dialog: ServicesDialog?, showAsSheet: Boolean, autoStart: Boolean) {
        // Avoid showing dialog, while showing previous one
        if (this@TripActivity.servicesDialog != null) {
            return
        }

        // Analytics is recorded before the null check, so a null dialog is still tracked unless
        // the trip status is closed.
        if (tripPresenter.status?.isClosed != true) {
            tripAnalytics.trackServicesToggled(autoStart, dialog)
        }

        // The field is assigned before the null and finishing checks. A null dialog leaves it
        // null, while a non-null dialog stays stored even when the activity is finishing and
        // nothing is shown.
        this@TripActivity.servicesDialog = dialog

        if (dialog == null || isFinishing) {
            return
        }

        // Showing is deferred by posting to the content view's queue, so it runs after the current
        // layout pass. Here the sheet state set by the chip click has already been applied.
        binding.tripContent.post {
            // The "SPEED_UP_SEARCH" code always uses the bottom sheet, whatever showAsSheet says.
            if (showAsSheet || dialog.dialogCode == "SPEED_UP_SEARCH") {
                val sheet = OptionsBottomSheet.create(
                    null,
                    null,
                    dialog.services ?: ArrayList(),
                    null,
                    null,
                    dialog.buttonName ?: getString(R.string.Ok),
                    object : OptionsBottomSheet.Callbacks {
                        override fun onOptionsSelected(options: ArrayList<Option>, service: String?, comment: String?, info: DeliveryInfo?) {
                            // The analytics call reads servicesDialog before it is cleared on the
                            // next line, so the order must stay.
                            tripAnalytics.trackServicesDialogShown(servicesDialog, tripPresenter.status?.withOptionsFlag(), options)
                            servicesDialog = null
                            tripPresenter.setOptions(
                                    AppUtils.mergeOptions(tripPresenter.status?.withOptionsFlag(), options)
                                            ?.toMutableList() ?: mutableListOf())
                        }

                        override fun onDismiss() {
                            tripAnalytics.trackServicesShown(servicesDialog)
                            servicesDialog = null
                        }
                    })
                sheet.showSheet(supportFragmentManager, "extra_options")
            } else {
                ExtraOptionsDialog
                        .create(this@TripActivity,
                                dialog.title,
                                dialog.message,
                                dialog.dismissMessage,
                                getString(R.string.Ok),
                                getString(R.string.Cancel),
                                null,
                                dialog.services ?: ArrayList(),
                                8)
                        .showDialog(supportFragmentManager, "extra_options")
            }
        }
    }

    private fun hideTripViews() {
        ViewUtils.show(binding.fabCallLoader)
        ViewUtils.hide(binding.fabCall)
        tripPresenter.setMapLocked()
    }

    private fun showMapControls() {
        if (!isCopyrightShown()) {
            binding.tvOsmCopyright.run {
                root.animate()
                        ?.translationY(getBottomInset() * -1f)
                        ?.setDuration(150)
                        ?.withStartAction {
                            with(binding.tvOsmCopyright.root) {
                                movementMethod = LinkMovementMethod.getInstance()
                                ViewUtils.show(this)
                            }
                        }
                        ?.withEndAction {
                            flashView(binding.tvOsmCopyright.root)
                        }
                        ?.start()
            }
            setCopyrightShown(true)
        }
        binding.zoomControls.run {
            root.animate()
                    ?.translationY(getBottomInset() * -1f)
                    ?.alpha(1f)
                    ?.setDuration(150)
                    ?.withStartAction {
                        ViewUtils.show(binding.zoomControls.root)
                    }
                    ?.withEndAction {}
                    ?.start()
        }
    }

    private fun showCategoryIcon(visible: Boolean, categoryCode: String? = null) {
        if (visible) {
            binding.zoomControls.driverPositionButton.setImageResource(VehicleTypeIcons.getDirectionsIcon(categoryCode))
            ViewUtils.show(binding.zoomControls.driverPositionButton)
        } else {
            ViewUtils.hide(binding.zoomControls.driverPositionButton)
        }
    }

    private fun refreshTripState() {
        tripPresenter.loadCallContacts(true)
    }

    private fun updateContentPadding() {
        when {
            // A closed trip or a visible pay-to-driver button reserves 64 dp at the bottom so
            // content is not hidden behind it. Otherwise the padding is zero.
            tripPresenter.status?.isClosed == true || ViewUtils.isVisible(binding.pay2DriverFloating) -> {
                binding.tripContent.setPadding(binding.tripContent.paddingLeft, binding.tripContent.paddingTop,
                        binding.tripContent.paddingRight, dpToPx(this@TripActivity, 64))
            }
            else -> {
                binding.tripContent.setPadding(binding.tripContent.paddingLeft, binding.tripContent.paddingTop,
                        binding.tripContent.paddingRight, dpToPx(this@TripActivity, 0))

            }
        }
    }

    /**
     * Create map view and initialize it.
     */
    private fun createMap() {
        // Creation is idempotent, so repeated calls keep the single map instance.
        if (mapView != null) {
            return
        }

        mapView = InteractiveMapView(this@TripActivity)
        mapPlaceholderView = FrameLayout(this@TripActivity).apply {
            alpha = 1f
            background = binding.mapPanel.background
        }
        snowContainer = binding.mapPanel
        binding.mapPanel.addView(mapView)
        // The placeholder is added after the map so it draws on top, covering the map with the
        // panel's own background.
        binding.mapPanel.addView(mapPlaceholderView)

        initMapView(mapView) {
            drawTrack(mapView, tripPresenter.status?.routeEx, tripPresenter.getTrackOrder())

            val trackOrder = tripPresenter.getTrackOrder()
            if (trackOrder == null) {
                resetMapCamera()
            } else {
                loadTrackOrder(trackOrder)

                // The camera is reset when there is no current location or the location is valid.
                // Otherwise the loaded track order positions the view.
                if (currentLocation == null || MapUtils.isValidLocation(currentLocation)) {
                    resetMapCamera()
                }
            }
        }
    }

    /**
     * Height covered by the bottom sheet, interpolated between the peek height and the full
     * content height. With peek 200, content 1000 and offset 0.5, the result is 200 + 800 * 0.5 =
     * 600. Offset 0 gives the peek height; offset 1 gives 1000.
     */
    private fun getBottomInset(): Int {
        val peekHeight = bottomSheetBehavior?.peekHeight ?: 0
        return (peekHeight + (binding.tripContent.height - peekHeight) * bottomSheetOffset).toInt()
    }

    private fun hideFooter() {
        if (tripPresenter.status?.isClosed == true) {
            binding.bFooter.animate()
                    ?.translationY(binding.bFooter.height.toFloat())
                    ?.alpha(0f)
                    ?.setDuration(150)
                    ?.withEndAction {
                        // The footer is removed from layout only after the fade and slide finish,
                        // and only for closed trips.
                        ViewUtils.hideCompletely(binding.bFooter)
                    }
                    ?.start()
        }
    }

    private fun dismissSnackbar() {
        // The snackbar is passed to SnackbarManager for a posted dismiss, and only then is the local
        // reference dropped.
        snackbar?.also { SnackbarManager.dismiss(it) }
        snackbar = null

    }
}
