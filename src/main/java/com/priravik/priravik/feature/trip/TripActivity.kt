/*
 * Runs the trip screen: a map showing the ride's route, the driver's car and nearby cars, with a
 * bottom sheet below it for trip status, auction offers, payments, route points and the call,
 * chat, cancel, SOS, share and favourite actions. The presenter pushes state into the activity
 * through the view overrides (showPayments, showTripError, loadTrackOrder and the rest), and the
 * activity hands user actions back to the presenter and to tripAnalytics. The map is built late by
 * createMap, and each track order then moves the car marker through updateDriverPosition and a
 * MarkerRouteMotionAnimator. Launch and resume work waits for the presenter's job: onStart runs
 * processOnStart only once that job has completed, and onNewIntent delays handleIntent until the
 * job finishes. Shared fields such as servicesDialog, awaitingResult and bottomSheetBehavior's
 * state act as guards across callbacks that can arrive in any order.
 */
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
import com.carto.layers.VectorLayer
import com.carto.vectorelements.Marker
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.priravik.priravik.dialogs.AlertDialogFragment
import com.priravik.priravik.feature.trip.TripMapListener as MapEventListener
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
import com.priravik.priravik.util2.SoundPlayer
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
import com.priravik.priravik.helpers.listeners.DebouncedClickListener
import com.priravik.priravik.util.ViewUtils
import kotlinx.coroutines.launch
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.priravik.priravik.feature.trip.other.TripActivitySnackbarBehavior
import com.priravik.priravik.base.BaseActivity
import com.priravik.priravik.struct.status.CallContactResponse
import com.priravik.priravik.util.gone
import com.priravik.priravik.util.isVisible
import com.priravik.priravik.util.visible
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.SnackbarManager
import com.priravik.priravik.util2.dpToPx
import kotlin.math.abs
import ru.priravik.tools.Log
import android.content.res.ColorStateList
import android.text.method.LinkMovementMethod
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.priravik.priravik.feature.options.order.OptionsBottomSheet
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.VehicleTypeIcons
import com.priravik.priravik.ui.widgets.InteractiveMapView
import com.priravik.priravik.ui.widgets.TypefacedChip
import androidx.recyclerview.widget.LinearLayoutManager
import com.carto.layers.TileLayer
import com.priravik.priravik.util.hide
import com.priravik.priravik.util.isDisplayed
import com.priravik.priravik.util.invisible
import com.priravik.priravik.util.show
import com.priravik.priravik.struct.OrderPayment
import com.priravik.priravik.util2.SnackbarFactory
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.tasks.OnCompleteListener
import com.google.android.play.core.tasks.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.util.applyBackground
import com.priravik.priravik.util.setVisible
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.status.Status
import com.priravik.priravik.utils.typeface.TypefaceHelper
import java.util.Locale
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.view.animation.OvershootInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import com.priravik.priravik.map.animation.BaseView
import com.priravik.priravik.feature.photo.ViewPhotoActivity
import com.priravik.priravik.feature.ticket.TicketActivity
import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.struct.Ticket
import com.priravik.priravik.ui.widgets.TextAccentButton
import jp.wasabeef.recyclerview.animators.SlideInUpAnimator
import ru.priravik.tools.ui.PaddingItemDecoration
import android.graphics.PorterDuff
import com.priravik.priravik.struct.TrackOrder
import ru.priravik.tools.StringExtension
import android.graphics.Color
import com.priravik.priravik.map.animation.BaseView as ToastHelper
import com.priravik.priravik.feature.chat.ChatActivity
import com.priravik.priravik.feature.edittrip.EditTripActivity
import com.priravik.priravik.struct.LinkItem
import com.priravik.priravik.struct.ServiceDialogSuggestion
import com.priravik.priravik.struct.status.PayCommand
import android.location.Location
import android.text.SpannableString
import com.priravik.priravik.di.factory.TripModule2
import com.priravik.priravik.map.animation.MarkerRouteMotionAnimator
import android.view.MotionEvent
import com.priravik.priravik.feature.trip.cancel.HeaderAction
import android.graphics.drawable.NinePatchDrawable
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.result.contract.ActivityResultContracts
import com.priravik.priravik.feature.trip.TripPresenterImpl as Presenter
import com.priravik.priravik.struct.RoutePointResponse
import java.util.ArrayList
import android.widget.EditText
import com.priravik.priravik.feature.feedback.FeedBackActivity
import com.priravik.priravik.feature.profile.ProfileActivity
import com.priravik.priravik.struct.SuccessDoubleMessageResponse

/**
 * Besides the presenter-facing view interface, the class implements the listener interfaces of
 * every sheet and dialog it opens with `this` as callback: cancel reasons, pay commands, meet
 * point, call methods, auction offers, the text-entry dialog and extra options. Each of those
 * fragments reports back only through the override methods below, so removing an interface here
 * breaks the matching fragment's result path.
 */
class TripActivity : BaseMapActivity(), TripView2, TripListeners.Listener, EditTextDialog.Listener, ExtraOptionsDialog.OptionsDialogListener,
        CancelReasonsPanel.CancelReasonsPanelCallbacks, PayCommandSheet.PayCommandListener, MeetPointDialog.MeetPointCallback,
        CallMethodsBottomSheet.Listener, AuctionOffersAdapter.Listener {

    companion object {
        /**
         * Listener id of the driver-not-found dialog shown by onTripCancelled. The number 9 also
         * appears as a bare literal in onNegativeClicked, onNeutralClicked and showTripCompleted,
         * so a change here must be made there too.
         */
        private const val POSITIVE_BTN_CANCEL = 9
        /**
         * Tag under which the cancel-reasons panel is looked up and dismissed in showTripDetails.
         */
        const val TAG_CANCEL_REASONS = "cancel_reasons"
        private const val TAG_CALL_METHODS = "call_methods"
        /**
         * Its value equals the "extra_options" literal that showServicesDialog, showDeliveryOrder
         * and showOrderOptions pass when showing their sheets. showTripDetails finds those sheets
         * by this constant, so the two strings must stay identical.
         */
        private const val TAG_EXTRA_OPTIONS = "extra_options"

        /**
         * Used both as a result extra in recreateOrder and as a saved-state key in
         * onSaveInstanceState.
         */
        const val EXTRA_RIDE_ID = "ride_id"
        const val EXTRA_RIDE_CREATED = "ride_created"

        /**
         * These four keys are written only into the result intent of recreateOrder. The caller
         * that receives result code 200 or 201 reads them.
         */
        private const val EXTRA_RIDE_SERVICES = "ride_services"
        private const val EXTRA_RIDE_COMMENT = "ride_comment"
        private const val EXTRA_RIDE_OTHER_PHONE = "ride_other_phone"
        private const val EXTRA_RIDE_DELIVERY_INFO = "ride_delivery_info"
        /**
         * handleIntent reads these flags through their literal string values rather than through
         * the constants, so renaming a value here also requires editing those literals.
         */
        private const val EXTRA_OPEN_CALL_TO_DRIVER_DIALOG = "open_call_to_driver_dialog_extra"
        private const val EXTRA_OPEN_EDIT_ORDER = "open_edit_order_extra"
        private const val EXTRA_IS_SBERBANK = "sberbank"

        /**
         * Saved-state keys written in onSaveInstanceState. onCreate reads all of them back except
         * the zoom level.
         */
        private const val EXTRA_IS_DRIVER_CENTERING = "EXTRA_IS_DRIVER_CENTERING"
        private const val EXTRA_WAS_ZOOMED = "was_zoomed"
        private const val EXTRA_WAS_CENTERED = "was_centered"
        private const val EXTRA_CURRENT_ZOOM_LEVEL = "current_zoom_level"
        private const val EXTRA_COLLAPSE_BOTTOMSHEET = "collapse_bottom_sheet"
    }


    /**
     * Both launchers are registered in onCreate and unregistered in onDestroy. Before registration
     * they are null, and the `?.launch` calls then do nothing.
     */
    private var editTripLauncher: ActivityResultLauncher<Intent>? = null
    private var paymentLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Built in initHostConnection from the app component plus a TripModule2 tied to this activity,
     * then used to inject the activity.
     */
    private var tripComponent: TripComponent? = null

    internal lateinit var binding: TripBinding

    /**
     * Typed as the view-side interface, but onCreate, onDestroy, onStart, onStop and onNewIntent
     * cast it to TripPresenterImpl to reach its background job. With any other implementation
     * those job-gated steps are skipped, and onStart then never calls processOnStart. As a
     * lateinit, reading it before injection throws.
     */
    lateinit var tripPresenter: TripView
    lateinit var tripAnalytics: OrderScreenEvents

    /**
     * Stays null until createMap runs, so every map operation goes through `?.` or checks for null
     * first.
     */
    internal var mapView: MapView? = null
    private lateinit var mapHolder: View

    /**
     * Non-null exactly while the status blink runs. setSosEnabled checks it so a second call with
     * true does not start a second animator.
     */
    private var blinkAnimator: ObjectAnimator? = null

    private var mapContainer: ViewGroup? = null
    private var bottomPanel: ViewGroup? = null
    private var orderPanel: ViewGroup? = null
    private var contentContainer: ViewGroup? = null

    /**
     * Created the first time showPayments receives more than one payment and reused afterwards
     * through setPayments.
     */
    private var listAdapter: OrderPaymentAdapter? = null
    private var categoriesShown: Boolean = false
    private var isLandscape: Boolean = false
    /**
     * The services dialog currently on screen. While it is non-null, showServicesDialog refuses to
     * open another and matches2 skips link messages. Every close path of both dialog kinds
     * (confirm, dismiss, cancel, neutral, listener ids 8 and 10) sets it back to null.
     */
    private var servicesDialog: ServicesDialog? = null
    /**
     * Request to open the call dialog, taken from the intent. It is cleared when calling is not
     * available, when dialog 4 is cancelled or dismissed with its negative button, and once a
     * contact method is chosen.
     */
    private var awaitingResult: Boolean = false //open_call_to_driver_dialog_extra
    private var editOrderRequested: Boolean = false //open_edit_order_extra
    /**
     * Set from the payment extra in handleIntent. When it is the active flag and the status
     * carries a pay-to-driver command, the pay sheet opens.
     */
    private var sberbankPayRequested: Boolean = false

    /**
     * Raised by initViews when launchRequested was set. startTripView consumes it once to
     * auto-open the meet-point dialog instead of showing the meet-point snackbar.
     */
    private var autoStartPending: Boolean = false
    /**
     * Becomes true after the first loadTrackOrder. From then on every location update re-evaluates
     * the my-location marker and the follow mode in onLocationUpdated.
     */
    private var isFollowingLocation: Boolean = false

    private var snackbar: Snackbar? = null
    /**
     * False only during the first processOnStart, so presenter.onViewStarted receives false on the
     * first start and true on every later return to the screen.
     */
    private var isStarted: Boolean = false

    /**
     * While false, moveMapToLocation forces the zoom to 17 before it moves the focus.
     */
    private var zoomInitialized: Boolean = false
    private var focusApplied: Boolean = false
    private var keepCamera: Boolean = false

    private var auctionOffersAdapter: AuctionOffersAdapter? = null

    /**
     * The last focus position the activity itself set on the map. It is written by
     * moveMapToLocation, onRouteCleared, onFollowModeChanged and the map's touch-end handler, and
     * read through mapPosition.
     */
    private var focusPos: MapPos? = null

    /**
     * Slide offset of the bottom sheet, stored by the sheet callback through setBottomSheetOffset.
     * getBottomInset uses it to interpolate between the peek height and the full content height.
     */
    private var bottomSheetOffset: Float = 0f

    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    /**
     * Lazy, so the Play review manager is created only when setButtonsEnabled runs with in-app
     * review enabled.
     */
    private val reviewManager: ReviewManager by lazy { ReviewManagerFactory.create(this@TripActivity) }

    private var isFirstStart: Boolean = true

    // Signals every newly inserted auction offer
    private var offersObserver = object : RecyclerView.AdapterDataObserver() {
        // Runs once per insertion batch, not once per offer: a single notify that inserts three
        // offers plays the new-offer sound once. The observer is registered in initViews and
        // unregistered in onDestroy.
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            SoundPlayer.getInstance(this@TripActivity)?.play(SoundPlayer.SoundType.NEW_OFFER)
        }
    }

    /**
     * Anonymous tracker of a camera drag. isDragging is true between onCameraMoveStarted and
     * onCameraIdle and false otherwise.
     */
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
     * Handles footer sections 0 and 1, which initViews wires with repeat false and true. Those
     * section callbacks call onDebouncedClick directly, so the 1000 ms debounce of the base
     * listener sits outside that path. The repeat flag goes to analytics and to setShareEnabled.
     */
    inner class ActionClickListener(private val repeat: Boolean) : DebouncedClickListener(1000L) {
        override fun onDebouncedClick(v: View) {
            tripAnalytics.trackTariffPayment(tripPresenter.resolvePaymentMethod(tripPresenter.getStatus()), tripPresenter.getTariff(), repeat)
            tripPresenter.setShareEnabled(repeat)
        }
    }

    /**
     * Attached to the thumbs buttons of the review panel built in showMessages. When the presenter
     * allows an immediate change, a saving loader shows and the choice is sent. Otherwise
     * ReviewTripActivity opens with the trip id, or -1 when there is no status.
     */
    inner class ReviewClickListener(private val repeat: Boolean) : DebouncedClickListener(1000L) {
        override fun onDebouncedClick(v: View) {
            hideDialog()
            tripAnalytics.trackTimeToggle(repeat)
            if (tripPresenter.isChangeAllowed(repeat)) {
                showLoader(getString(R.string.saving_review))
                tripPresenter.setButtonEnabled(repeat)
            } else {
                // -1 stands in for a missing status id, the same fallback used for ticket and
                // feedback screens elsewhere in this class.
                ReviewTripActivity.start(this@TripActivity, tripPresenter.getStatus()?.getId() ?: -1L, repeat)
                tripAnalytics.trackOrderBack()
            }
        }
    }

    /**
     * Sends the analytics status and data together with the choice before passing the choice to
     * the presenter, so the event records the state as it was before the presenter acts.
     */
    inner class ChoiceClickListener(private val choice: Boolean) : DebouncedClickListener(1000L) {
        override fun onDebouncedClick(view: View) {
            tripAnalytics.onChoiceClick(tripPresenter.getAnalyticsStatus(tripPresenter.getStatus()), tripPresenter.getAnalyticsData(), choice)
            tripPresenter.onChoiceSelected(choice)
        }
    }

    /**
     * Same split as ReviewClickListener: the rating panel closes, then either the review is saved
     * in place behind a progress loader or ReviewTripActivity opens for a full review.
     */
    inner class RateTripClickListener(private val like: Boolean) : DebouncedClickListener(1000L) {
        override fun onDebouncedClick(view: View) {
            hideRatingPanel()
            tripAnalytics.onRateClick(like)
            if (tripPresenter.canSaveReviewDirectly(like)) {
                showProgress(getString(R.string.saving_review))
                tripPresenter.saveReview(like)
            } else {
                ReviewTripActivity.start(this@TripActivity, tripPresenter.getStatus()?.id ?: -1L, like)
                tripAnalytics.onReviewScreenOpened()
            }
        }
    }

    /**
     * Analytics first, then the confirmation goes to the presenter. The presenter supplies the
     * type and source so the event records the state from before sending.
     */
    inner class ConfirmationClickListener(private val confirmed: Boolean) : DebouncedClickListener(1000L) {
        override fun onDebouncedClick(v: View) {
            tripAnalytics.trackConfirmation(tripPresenter.getConfirmationType(tripPresenter.getStatus()), tripPresenter.getConfirmationSource(), confirmed)
            tripPresenter.sendConfirmation(confirmed)
        }
    }

    private fun showMapControlsAnimated() {
        binding.tvOsmCopyright.root.animate()
                ?.translationY(0f)
                ?.setDuration(150)
                ?.withEndAction { ViewUtils.makeVisible(binding.tvOsmCopyright.root) }
                ?.start()

        binding.zoomControls.root.animate()
                ?.translationY(binding.zoomControls.root.height.toFloat())
                ?.alpha(0f)
                ?.setDuration(150)
                ?.withEndAction { ViewUtils.makeVisible(binding.zoomControls.root) }
                ?.start()
    }

    /**
     * The result depends only on whether the floating pay button or the pay panel is currently
     * visible. It returns false only when both are hidden.
     */
    private fun hasVisiblePayViews(pay2Driver: Pay2Driver?): Boolean {
        if (!ViewUtils.isVisible(binding.pay2DriverFloating)) if (!ViewUtils.isVisible(binding.pay2DriverPanel)) return false
        return true
    }

    /**
     * With zoomInitialized false, the zoom is first set to 17 at once. When a driver location is
     * known, the focus then moves there in 0.3 s when animated or immediately otherwise, and
     * focusPos remembers it. With no location only the zoom step runs.
     */
    private fun moveMapToLocation(animation: Boolean) {

        if (!zoomInitialized) {
            mapView?.let {
                zoom = 17.0
                it.setZoom(17.0f, 0f)
            }
        }

        if (currentLocation != null)
            mapView?.let { view ->
                val pos = MapUtils.locationToMapPos(currentLocation!!)
                focusPos = pos
                view.setFocusPos(pos, if (animation) 0.3f else 0f)
            }
    }

    /**
     * A null or blank phone ends the call silently. The number is URI-encoded so characters such
     * as '#' survive inside the tel: URI. ACTION_DIAL only opens the dialer with the number filled
     * in, so no call permission is needed. If no activity can handle the intent, the failure is
     * caught and an error snackbar appears.
     */
    private fun callDriver(method: CallMethodResponse) {
        if (method.getPhone() == null || method.getPhone().isNullOrBlank()) {
            return
        }
        tripAnalytics.trackInfoTap()
        val uri = Uri.parse(String.format("tel:%s", Uri.encode(method.getPhone())))
        val intent = Intent(Intent.ACTION_DIAL, uri)

        val runner = runCatching {
            startActivity(intent)
        }
        if (runner.isFailure) {
            showSnackDefaults(getString(R.string.ProgramErrorMsg), -1)
        }
    }

    private fun handlePay2Driver(pay2Driver: Pay2Driver?) {
        // Posted so the work runs after the current layout pass. Because it may then run later, it
        // checks that the screen is still active before touching fragments.
        binding.rootLayout?.post {
            if (isActivityActive()) {
                tripAnalytics.trackPayToDriver()
                // hidePayToDriver always forces the floating button away, whatever this argument
                // says, so it does not stay above the sheet that opens next.
                hidePayToDriver(false)

                // The tag check keeps a second pay sheet from stacking when the floating button
                // and the panel button are both tapped quickly.
                if (pay2Driver != null && !isFragmentShown("pay_to_driver"))
                    showFragmentSafely(
                        supportFragmentManager,
                        PayCommandSheet.newInstance(pay2Driver, this),
                        "pay_to_driver"
                    )
            }
        }
    }

    /**
     * Stores the new intent first so later getIntent calls see it. Each flag defaults to its
     * current value, so an extra missing from the new intent keeps the old request. Only one
     * action runs, with priority call, then edit, then pay. For example, an intent with both the
     * call and edit flags true opens only the call dialog, and when calling is unavailable it
     * clears awaitingResult without falling back to edit.
     */
    private fun handleIntent(intent: Intent) {
        setIntent(intent)
        awaitingResult = intent.getBooleanExtra("open_call_to_driver_dialog_extra", awaitingResult)
        editOrderRequested = intent.getBooleanExtra("open_edit_order_extra", editOrderRequested)
        sberbankPayRequested = intent.getBooleanExtra("sberbank", sberbankPayRequested)
        if (awaitingResult) {
            val status = tripPresenter.getStatus()
            if (status != null && status.isCallAvailable()) {
                // Posted to the main layout so the dialog opens after the current layout pass
                // instead of during intent handling.
                binding.mainLayout.post { openCallToDriverDialog() }
            } else {
                awaitingResult = false
            }
        } else if (editOrderRequested) {
            tripPresenter.editOrder()
        } else if (sberbankPayRequested) {
            if (tripPresenter.getStatus()?.getPay2Driver() != null) {
                handlePay2Driver(tripPresenter.getStatus()?.getPay2Driver())
            }
        }

        // A link with action=call opens the call dialog as well
        intent.data?.getQueryParameter("action")?.takeIf { it == "call" }?.let {
            // This runs in addition to the flag-driven branch above, so a link can open the call
            // dialog even when the extras do not ask for it.
            val status = tripPresenter.getStatus()
            if (status != null && status.isCallAvailable()) {
                binding.mainLayout.post { openCallToDriverDialog() }
            } else {
                awaitingResult = false
            }
        }
    }

    /**
     * Runs from onStart once the presenter job has completed, and again from dismissDialog. A
     * finished trip reopened from the recent-apps list closes at once, so the old trip is not
     * shown again from history. Location updates start only with permission, inside a coroutine
     * because start is suspending. onViewStarted receives the previous isStarted value before the
     * flag is raised.
     */
    private fun processOnStart() {
        val status = tripPresenter.getStatus()
        if (status != null && status.isFinished()) {
            if ((intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
                finish()
            }
        }
        if (isLocationPermissionGranted()) {
            locationCenter.subscribe(this)
            launch {
                locationCenter.start()
            }
        }
        tripPresenter.onViewStarted(isStarted)
        isStarted = true
    }

    /**
     * Reached through reloadRoute and selectDestination. The presenter builds the intent, and the
     * result handler registered in onCreate reads a RoutePointResponse stored under "address" and
     * passes it to updateRoutePoints. A null intent means nothing launches.
     */
    private fun launchPayment() {
        val intent = tripPresenter.createPaymentIntent(this)
        if (intent != null) {
            paymentLauncher?.launch(intent)
        }
    }
    private var bottomSheetExpanded = false
    /**
     * Holds the centering job and the centering switch used by initMapLayers and by the map touch
     * handler. It is added to the bottom sheet in initViews and removed in onDestroy.
     */
    private val bottomSheetCallback = TripBehaviorCallback(this)

    /**
     * Non-null while the meet-point snackbar is showing, so showMeetPointSnackbar shows at most
     * one.
     */
    private var meetPointSnackbar: Snackbar? = null
    private var isHandled = false
    /**
     * Passed as the animate flag of setPeekHeight. Nothing in this class sets it to true, so peek
     * changes apply at once.
     */
    private var animatePeek = false

    /**
     * The peek height is the vertical distance from the sheet's top to the auction-title barrier
     * plus 16 dp. With the content top at screen y 800 and the barrier at 1000, the peek is 200 px
     * plus 16 dp in pixels. The footer is then measured unconstrained so the snackbar behavior can
     * keep snackbars above it.
     */
    private fun updateBottomSheetPeekHeight() {
        val contentLocation = IntArray(2)
        val titleLocation = IntArray(2)
        binding.tripContent.getLocationOnScreen(contentLocation)
        binding.auctionTitleBottomBarrier.getLocationOnScreen(titleLocation)
        val peek = abs(titleLocation[1] - contentLocation[1]) + dpToPx(16)
        bottomSheetBehavior?.setPeekHeight(peek, animatePeek)

        binding.bFooter.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val lp = binding.strip.layoutParams
        val behavior = (lp as? CoordinatorLayout.LayoutParams)?.behavior as? TripActivitySnackbarBehavior
        behavior?.apply {
            setBottomMargin(binding.bFooter.measuredHeight)
        }

        // The smallest height the half-expanded state must show: top padding, the half-state line,
        // the pay panel when visible, and either the footer (closed trips) or a 32 dp gap.
        val minHeight = (binding.tripContent.paddingTop +
                binding.halfStateLineView.measuredHeight +
                (if (binding.pay2driverPanel.isVisible()) binding.pay2driverPanel.measuredHeight else 0) +
                (if (tripPresenter.status?.isClosed == true) binding.bFooter.measuredHeight else dpToPx(32))).toFloat()
        // The toolbar barrier's y as a fraction of the container height. For example, 1300 px in a
        // 2000 px container gives 0.65.
        val y = binding.toolbarBottomBarrier.y / binding.activityContainer.height
        // keeps the half-expanded sheet below the toolbar
        val half = (minHeight / binding.tripContent.measuredHeight).let {
            // Worked example: minHeight 600 with content height 1500 gives 0.4. With y at 0.65 the
            // sum 1.05 is at least 0.99, so the ratio becomes 0.99 − 0.65 = 0.34.
            if (it + y >= .99f) .99f - y else it
        }
        // BottomSheetBehavior rejects half-expanded ratios outside the open interval (0, 1) with
        // an exception, so any out-of-range result falls back to 0.5.
        bottomSheetBehavior?.setHalfExpandedRatio(if (half > 0 && half < 1) half else .5f)
    }

    /**
     * Without force, it acts only for a named, floating pay command. Any running animation is
     * cancelled first so a half-finished show cannot end after this hide. The button slides down
     * by its own height, fades over 150 ms and is set to gone at the end.
     */
    internal fun hidePay2DriverFloating(pay2Driver: Pay2Driver?, force: Boolean = false) {
        if (force || (pay2Driver?.name?.isNotBlank() == true && pay2Driver?.isFloating == true)) {
            binding.bPay2DriverFloating.animate()?.cancel()
            binding.bPay2DriverFloating.animate()
                    ?.translationY(binding.bPay2DriverFloating.height.toFloat())
                    ?.alpha(0f)
                    ?.setDuration(150)
                    ?.withEndAction {
                        binding.bPay2DriverFloating.gone()
                    }
                    ?.start()
        }
    }

    /**
     * Stores the contact with only the chosen method under "CALL_CONTACT", then shows the method's
     * confirmation text in dialog 4. onNeutralClicked with id 4 reads that entry back, removes it
     * and dials. Because exactly one method is stored, methods.first() there cannot find an empty
     * list.
     */
    private fun showCallContactResult(contact: CallContactResponse, method: CallMethodResponse) {
        memoryCache.put("CALL_CONTACT", CallContactResponse(contact.id, contact.name, listOf(method)))
        showDialog(this, null, method.confirmation, true, getString(R.string.Ok), null, null, 4)
    }

    /**
     * The badge appears only when the caller asks for it and the presenter reports a positive
     * unread count. It shows that count as text, for example "3". Any other case removes it.
     */
    private fun updateBadge(visible: Boolean) {
        val unreadCount = tripPresenter.getUnreadCount()
        if (visible && unreadCount > 0) {
            AppUtils.showBadge(this, R.drawable.badge_bottom_nav_bg, binding.fabChatToDriverContainer, unreadCount.toString())
        } else {
            AppUtils.hideBadge(binding.fabChatToDriverContainer)
        }
    }

    /**
     * An empty offer list selects the empty-offers title. Any other list selects the not-empty
     * title.
     */
    private fun updateAuctionTitle(isShowCarsEmpty: Boolean) {
        binding.auctionTitle.text = getString(
                if (isShowCarsEmpty) R.string.offers_empty
                else R.string.offers_not_empty
        )
    }

    private fun showMeetPointSnackbar() {
        // The snackbar is built and shown once. The reference is cleared in onDismissed for every
        // dismiss event except DISMISS_EVENT_CONSECUTIVE, which means another snackbar replaced
        // it.
        if (meetPointSnackbar == null) {
            runCatching {
                val snackbar = createSnackbar(getString(R.string.meet_point_hint), Snackbar.LENGTH_LONG)?.apply {
                    setAction(getString(R.string.specify)) {
                        // The action does nothing when the meet-point dialog tag is already
                        // present, so repeated taps cannot stack dialogs.
                        if (!checkFragmentAdded(BaseActivity.meetPointDialogTag)) {
                            var index = 0
                            // The loop checks the route entry at the current index, not at i. With
                            // required points 0 and 2 and a blank comment on route point 0, index
                            // becomes 0 and then 2. If route point 0 already has a comment, index
                            // stays 0. The dialog below always receives route point 0 as its
                            // point, while index chooses the useSuggestions setting.
                            tripPresenter.tariff?.routeMeta?.points?.forEachIndexed { i, pointMeta ->
                                if (pointMeta.meetPoint?.required == true) {
                                    if (tripPresenter.status?.routeEx?.getOrNull(index) != null) {
                                        if (tripPresenter.status?.routeEx?.getOrNull(index)?.comment.isNullOrBlank()) {
                                            index = i
                                        }
                                    } else {
                                        index = i
                                    }
                                }
                            }
                            val point = tripPresenter.status?.routeEx?.get(0)
                            // When the tariff gives no meet-point setting for that index,
                            // suggestions default to on.
                            val useSuggestions = tripPresenter.tariff?.routeMeta?.points?.getOrNull(index)?.meetPoint?.useSuggestions
                                    ?: true
                            showFragment(
                                    supportFragmentManager, MeetPointDialog.newInstance(
                                    this@TripActivity,
                                    index,
                                    point,
                                    isSearch = false,
                                    isPickup = true,
                                    isEditAllowed = true,
                                    useSuggestions = useSuggestions,
                                    source = "snack"
                            ), BaseActivity.meetPointDialogTag)
                        }
                    }.setActionTextColor(AppUtils.resolveThemeInt(this@TripActivity, R.attr.SnackActionTextColor, -1))
                }
                // The dismiss callback is attached before SnackbarManager shows the snackbar, so
                // even an immediate dismissal reaches it.
                SnackbarManager.show(snackbar?.apply {
                    addCallback(object : Snackbar.Callback() {
                        override fun onDismissed(transientBottomBar: Snackbar, event: Int) {
                            if (event != Snackbar.Callback.DISMISS_EVENT_CONSECUTIVE) {
                                meetPointSnackbar = null
                            }
                        }
                    })
                })
                meetPointSnackbar = snackbar
            }.onFailure {
                // Failures while building or showing the snackbar are only logged.
                // meetPointSnackbar then stays null, so a later call tries again.
                Log.et(BaseActivity.tag, "error: $it")
            }
        }
    }

    private fun showPay2DriverFloating(pay2Driver: Pay2Driver?) {
        // Shows the button only for a named, floating command, and only while the sheet is not
        // collapsed. A collapsed sheet keeps it hidden until the sheet moves.
        if (pay2Driver?.name?.isNotBlank() == true && pay2Driver?.isFloating == true && bottomSheetBehavior?.state != BottomSheetBehavior.STATE_COLLAPSED) {
            // A running hide animation is cancelled first, so its end action cannot set the button
            // to gone after this show starts.
            binding.bPay2DriverFloating.animate()?.cancel()
            binding.bPay2DriverFloating.animate()
                    ?.translationY(0f)
                    ?.alpha(1f)
                    ?.setDuration(150)
                    ?.withStartAction {
                        binding.bPay2DriverFloating.visible()
                    }
                    ?.start()
        }
    }

    /**
     * Opens the text-entry dialog prefilled with the given email, or empty when there is none,
     * under listener id 7. onPositiveClick with id 7 later forwards the entered text. Nothing
     * opens while the activity is finishing.
     */
    private fun showEmailReceiptDialog(email: String?) {
        tripAnalytics.trackPhoneCall()
        if (!isFinishing) {
            val dialog = EditTextDialog.newInstance(this, null, email
                    ?: "", -1, getString(R.string.send), getString(R.string.Cancel), null, getString(R.string.email_for_receipt), true, 285212672, 7)
            dialog.show(supportFragmentManager, BaseActivity.dialogTag)
        }
    }

    /**
     * Only for closed trips: the footer is made visible at the start of the animation and slides
     * back to translation 0 while fading in.
     */
    private fun showFooter() {
        if (tripPresenter.status?.isClosed == true) binding.bFooter.animate()?.translationY(0f)?.alpha(1f)?.setDuration(150)?.withStartAction {
            binding.bFooter.visible()
        }?.start()
    }
    /** Map placeholder view */
    private var mapPlaceholderView: View? = null

    private var isFirstTime: Boolean = false
    private var isFirstStatus: Boolean = false

    private var isListNotEmpty: Boolean = false

    private var isShareState: Boolean = false

    private var isHasRoute: Boolean = false

    private var isDrag: Boolean = false

    private var isFitTrack: Boolean = false

    /**
     * Accent dialogs get the accent fill, no stroke and accent text. Others get the service
     * background and a 1 dp stroke.
     */
    private fun bindServiceChip(view: TypefacedChip, dialog: ServicesDialog) {
        val buttonName = dialog.buttonName

        view.text = buttonName
        view.contentDescription = buttonName

        if (dialog.isAccent) {
            view.chipBackgroundColor = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.Accent))
            view.chipStrokeWidth = dpToPx(this@TripActivity, 0).toFloat()
            view.setTextColor(ContextCompat.getColor(this, R.color.AccentFABTextColor))
        } else {
            view.chipBackgroundColor = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.ServiceButtonBackground))
            view.chipStrokeWidth = dpToPx(this@TripActivity, 1).toFloat()
        }

        ViewUtils.show(view)
        // A tap first lifts a collapsed sheet to half-expanded so the dialog opens over visible
        // trip content, then opens the services dialog as a regular dialog without the auto-start
        // flag.
        view.setOnClickListener {
            if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED) {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HALF_EXPANDED
            }
            showServicesDialog(dialog, false, false)
        }
    }

    /**
     * autoStart tells analytics whether the dialog opened by itself (a suggestion, the services
     * list or a header action) or from a button. Analytics runs only for trips that are not
     * closed, and it runs before the null check, so a null dialog is still counted.
     */
    private fun showServicesDialog(dialog: ServicesDialog?, showAsSheet: Boolean, autoStart: Boolean) {
        // Avoid showing dialog, while showing previous one
        if (this@TripActivity.servicesDialog != null) {
            return
        }

        if (tripPresenter.status?.isClosed != true) {
            tripAnalytics.trackServicesToggled(autoStart, dialog)
        }

        // The field is set before the null and finishing checks. For a null dialog it stays null,
        // and that keeps later calls possible.
        this@TripActivity.servicesDialog = dialog

        if (dialog == null || isFinishing) {
            return
        }

        // Posted so the fragment transaction happens after the current layout pass.
        binding.tripContent.post {
            // The sheet form is used when the caller asks for it or for the "SPEED_UP_SEARCH"
            // dialog code. Every other dialog uses ExtraOptionsDialog with listener id 8.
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
                            // Sends the merged options to the presenter after clearing
                            // servicesDialog, which unblocks showServicesDialog. Merging combines
                            // the status's current options with the chosen ones, and an empty
                            // result still sends an empty list.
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
                // Its results come back through onPositiveClicked, onNegativeClicked and
                // onNeutralClicked for ExtraOptionsDialog, and through onCancelled and onDismissed
                // with id 8. Each of those clears servicesDialog.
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

    /**
     * Swaps the call button for its loader while the presenter loads the contacts.
     * showCallContacts swaps them back.
     */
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

    /**
     * Shows the driver-position button with the direction icon for the category code, or hides it.
     * The code may be null, and VehicleTypeIcons then picks the icon.
     */
    private fun showCategoryIcon(visible: Boolean, categoryCode: String? = null) {
        if (visible) {
            binding.zoomControls.driverPositionButton.setImageResource(VehicleTypeIcons.getDirectionsIcon(categoryCode))
            ViewUtils.show(binding.zoomControls.driverPositionButton)
        } else {
            ViewUtils.hide(binding.zoomControls.driverPositionButton)
        }
    }

    /**
     * Reloads the call contacts with the flag set to true. The onTicketTypeSelected branch for key
     * "6" uses this when calling is not allowed.
     */
    private fun refreshTripState() {
        tripPresenter.loadCallContacts(true)
    }

    /**
     * Closed trips and a visible floating pay button get 64 dp of bottom padding, so the last
     * content is not covered by the footer or the button. Everything else gets 0.
     */
    private fun updateContentPadding() {
        when {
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
        // Runs once, because an existing map returns at once. It is triggered a second after
        // initViews, through updateStatusBar. A placeholder with the map panel's background is
        // stacked on top of the new map until initMapLayers fades it out and removes it.
        if (mapView != null) {
            return
        }

        mapView = InteractiveMapView(this@TripActivity)
        mapPlaceholderView = FrameLayout(this@TripActivity).apply {
            alpha = 1f
            background = binding.mapPanel.background
        }
        // snowContainer is an inherited field. It is pointed at the map panel here.
        snowContainer = binding.mapPanel
        binding.mapPanel.addView(mapView)
        binding.mapPanel.addView(mapPlaceholderView)

        // The done block runs after the base map setup. It draws the route with the current track
        // order, then places the camera: with no track order the once-only zoom and focus of
        // onRouteCleared apply. Otherwise the order is loaded first, and the camera is reset when
        // no driver location exists or the location is valid.
        initMapView(mapView) {
            drawTrack(mapView, tripPresenter.status?.routeEx, tripPresenter.getTrackOrder())

            val trackOrder = tripPresenter.getTrackOrder()
            if (trackOrder == null) {
                resetMapCamera()
            } else {
                loadTrackOrder(trackOrder)

                if (currentLocation == null || MapUtils.isValidLocation(currentLocation)) {
                    resetMapCamera()
                }
            }
        }
    }

    /**
     * Interpolates the sheet's visible height from its slide offset. With a peek of 300 px, a
     * content height of 1500 px and an offset of 0.5, the result is 300 + 1200 × 0.5 = 900 px. An
     * offset of 0 gives just the peek.
     */
    private fun getBottomInset(): Int {
        val peekHeight = bottomSheetBehavior?.peekHeight ?: 0
        return (peekHeight + (binding.tripContent.height - peekHeight) * bottomSheetOffset).toInt()
    }

    /**
     * Only closed trips have a footer to hide. It slides down by its height, fades out, and
     * ViewUtils.hideCompletely runs at the end.
     */
    private fun hideFooter() {
        if (tripPresenter.status?.isClosed == true) {
            binding.bFooter.animate()
                    ?.translationY(binding.bFooter.height.toFloat())
                    ?.alpha(0f)
                    ?.setDuration(150)
                    ?.withEndAction {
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

    /**
     * Reverses the setActive(false) made in startTripView before the auto-opened meet-point
     * dialog, and shows any push messages held back meanwhile.
     */
    override fun onDismissed() {
        setActive(true)
        showPushMessages()
    }

    override fun onNegativeClicked(listenerId: Int) {
        super.onNegativeClicked(listenerId)
        // Id 9 is the driver-not-found dialog from onTripCancelled, whose negative button is
        // labeled cancel order, so it cancels the trip. Id 4 is the call confirmation, and
        // declining it drops the pending call request.
        when (listenerId) {
            9 -> {
                tripPresenter.cancelTrip()
                tripAnalytics.trackMapTapped()
            }
            4 -> awaitingResult = false
        }
    }

    /**
     * true starts an endless reversing fade of the status text between alpha 1 and 0.5, 900 ms
     * each way, and a running blink is left alone. false cancels the animator, drops it and makes
     * the status invisible.
     */
    override fun setSosEnabled(animate: Boolean) {
        if (animate) {
            if (blinkAnimator != null) {
                return
            }
            blinkAnimator = ObjectAnimator.ofFloat(binding.tripStatus, "alpha", 1.0f, 0.5f).apply {
                repeatMode = ObjectAnimator.REVERSE
                duration = 900
                repeatCount = ObjectAnimator.INFINITE
            }
            blinkAnimator?.start()
        } else {
            blinkAnimator?.cancel()
            blinkAnimator = null

            binding.tripStatus.invisible()
        }
    }

    /**
     * The sheet's confirm button reads "next". Choosing options does not stay on this screen:
     * recreateOrder returns them to the caller as an activity result and finishes.
     */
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

    /**
     * The map is locked only when a forced update is requested and the presenter says the trip
     * cannot be cancelled.
     */
    override fun setProgressVisible(forceUpdate: Boolean) {
        tripPresenter.setMapLocked(forceUpdate && !tripPresenter.canCancel())
    }

    /**
     * Three layouts. With more than one payment the price header and a full payments list show.
     * With exactly one, the list hides and only that payment's description plus the price remain.
     * With a null or empty list, price, divider and list all hide. The price line shows only for a
     * non-blank price string.
     */
    override fun showPayments(items: List<OrderPayment>?) {
        if (binding.orderPayment == null) return
        if (binding.orderPayments == null) return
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
                        // The layout manager refuses vertical scrolling, so every payment row is
                        // laid out and scrolling is left to the enclosing sheet.
                        layoutManager = object : LinearLayoutManager(this@TripActivity) {
                            override fun canScrollVertically(): Boolean {
                                return false
                            }
                        }
                        this.adapter = listAdapter
                    }
                } else {
                    // Later calls only replace the rows of the existing adapter.
                    adapter?.setPayments(items)
                }
            }
        } else {
            binding.orderPaymentPrice.hide()
            binding.orderPaymentDivider.hide()
            binding.orderPayments.hide()

            if (!items.isNullOrEmpty()) {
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

    override fun createSnackbar(message: String?, duration: Int): Snackbar? {
        // While the footer is displayed, the snackbar anchors to the strip above it so it does not
        // cover the footer. Otherwise it anchors to the activity container. If SnackbarFactory
        // returns null, the base implementation builds one.
        val view = if (binding.footer.isDisplayed())
            binding.strip
        else
            binding.activityContainer
        return SnackbarFactory.makeSnackbar(view, message, duration)
            ?: super.createSnackbar(message, duration)
    }

    override fun initMapLayers(mapView: MapView?, layers: List<TileLayer>) {
        super.initMapLayers(mapView, layers)
        // Once the tiles are set, the placeholder fades out over 250 ms. Its end action restarts
        // the centering job, cancelling any previous one so only one runs, then removes the
        // placeholder and hides the map progress bar.
        mapPlaceholderView?.animate()?.alpha(0f)?.setDuration(250)?.withEndAction {
            bottomSheetCallback.job?.cancel()
            bottomSheetCallback.job = launch {
                bottomSheetCallback.centeringTask(0)
            }
            binding.mapPanel.removeView(mapPlaceholderView)
            binding.mapProgress.hide()
        }?.start()
    }

    /**
     * Hands the injected analytics object to code that reads it through the view interface.
     */
    override val tripNavigator: OrderScreenEvents
        get() = tripAnalytics

    /**
     * The contact name and phone from the meet-point dialog are not used; only the point index and
     * text reach the presenter.
     */
    override fun meetPointSelected(indexPoint: Int, meetPoint: String, contactName: String?, contactPhone: String?) {
        tripPresenter.showStatusMessage(indexPoint, meetPoint)
    }

    override fun onTimerFinished(offerId: String) {
        tripPresenter.showError(offerId)
    }

    /**
     * The my-location marker shows when a device location exists and either the trip is not in
     * progress or no driver location is known. isDoing == false is false for a null status, so
     * without a status the marker shows only while currentLocation is null. For example: device
     * location known, trip in progress, driver position known means the marker is hidden.
     */
    override fun onMapReady() {
        super.onMapReady()
        val location = locationCenter.getCurrentLocation()
        // The marker is shown when a location is known and the trip is not in progress or there is no current location
        val showMarker = location != null &&
            (tripPresenter.status?.isDoing == false || currentLocation == null)
        if (!showMarker) {
            myLocationMarker?.isVisible = false
        } else if (mapView != null) {
            myLocationMarker?.isVisible = true
            // showMarker is true only with a non-null location, so the `!!` cannot throw here.
            myLocationMarker?.setPos(MapUtils.locationToMapPos(location!!))
        }
    }

    override fun showTripCompleted() {
        // Closes the driver-not-found dialog (id 9) when the trip completes, because its cancel
        // option no longer applies.
        if (isDialogShowing(9)) hideDialog()
    }
    private var flag: Boolean = false
    private var flag2: Boolean = false

    /**
     * After the loader hides, the action buttons are rebuilt from the current status. Edit and
     * cancel show only for trips that are not closed. Chat shows after the second timestamp, call
     * only when first_ts is true, and share only for closed trips. Each click listener is replaced
     * on every call, and each one is debounced by 1000 ms.
     */
    override fun hideLoader() {
        super.hideLoader()
        binding.fabEdit.setVisible(tripPresenter.getStatus()?.isClosed != true)
        binding.fabEditTitle.setVisible(tripPresenter.getStatus()?.isClosed != true)
        binding.fabEdit.setOnClickListener(object : DebouncedClickListener(1000L) {
            override fun onDebouncedClick(view: View) {
                editTrip()
            }
        })
        binding.fabCancel.setVisible(tripPresenter.getStatus()?.isClosed != true)
        binding.fabCancelTitle.setVisible(tripPresenter.getStatus()?.isClosed != true)
        binding.fabCancel.setOnClickListener(object : DebouncedClickListener(1000L) {
            override fun onDebouncedClick(view: View) {
                getCancelReasonsPanel().show(false)
            }
        })
        binding.fabChatToDriverContainer.setVisible(tripPresenter.getStatus()?.isSecondTimestampPassed())
        binding.fabChatToDriver.setVisible(tripPresenter.getStatus()?.isSecondTimestampPassed())
        binding.fabChatTitle.setVisible(tripPresenter.getStatus()?.isSecondTimestampPassed())
        // The badge request follows the chat button's visibility, not the unread count.
        // updateBadge still shows the badge only when the presenter's unread count is positive.
        val hasUnreadMessages = tripPresenter.getStatus()?.isSecondTimestampPassed() == true
        setChatHasUnread(hasUnreadMessages)
        binding.fabChatToDriver.setOnClickListener(object : DebouncedClickListener(1000L) {
            override fun onDebouncedClick(view: View) {
                openTripChat()
            }
        })
        binding.fabCall.setVisible(tripPresenter.getStatus()?.first_ts == true)
        binding.fabCallTitle.setVisible(tripPresenter.getStatus()?.first_ts == true)
        binding.fabCall.setOnClickListener(object : DebouncedClickListener(1000L) {
            override fun onDebouncedClick(view: View) {
                callTripQrPhone()
            }
        })

        binding.fabShare.setVisible(tripPresenter.getStatus()?.isClosed)
        binding.fabShareTitle.setVisible(tripPresenter.getStatus()?.isClosed)
        binding.fabShare.setOnClickListener(object : DebouncedClickListener(1000L) {
            override fun onDebouncedClick(view: View) {
                shareTrip()
            }
        })
    }

    /**
     * Acts only while the destination panel from showNoPopups is current, as tracked by
     * contentContainer, so other panels in the popup container are left alone.
     */
    override fun hidePopupMessages() {
        if (contentContainer != null) {
            binding.popupPanel.removeAllViews()
            contentContainer = null
        }
    }

    override fun showSuccessMessage(resp: SuccessMessageResponse?) {
        if (resp != null) {
            showStatusMessage(resp.message)
            // A successful response also runs setProgressVisible(true), which may lock the map. A
            // null response only shows the connection error.
            setProgressVisible(true)
        } else {
            showStatusMessage(getString(R.string.ConnectionErrorMsg))
        }
    }

    /**
     * The SOS button container follows the flag. A click listener is attached only when enabling;
     * disabling hides the button but keeps any listener already set.
     */
    override fun setCancelEnabled(enabled: Boolean) {
        binding.fabSosContainer.setVisible(enabled)
        if (enabled) {
            binding.fabSos.setOnClickListener(object : DebouncedClickListener(1000L) {
                override fun onDebouncedClick(view: View) {
                    showSosDialog()
                }
            })
        }
    }

    /**
     * Replaces whatever is in the popup container with the waiting panel. It is inflated detached
     * and added at the end. Tapping the panel tells the presenter this message's panel was closed
     * and removes it.
     */
    override fun showActionDialog(message: String, actionData: Pair<String, Intent>?) {
        binding.popupPanel.removeAllViews()
        LayoutInflater.from(this).inflate(R.layout.fragment_wating_panel, binding.popupPanel, false).also {
            orderPanel = it as ViewGroup
        }
        orderPanel?.findViewById<View>(R.id.waiting_panel).applyBackground(AppUtils.resolveThemeInt(this, R.attr.BackgroundDialogPanel, 0))
        orderPanel?.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                tripPresenter.markPanelClosed(message)
                hideMoneyDialog()
            }
        })
        var waiting_label: TextView? = null
        orderPanel?.findViewById<TextView?>(R.id.waiting_label).also {
            waiting_label = it
        }
        waiting_label?.text = message
        TypefaceHelper.applyTypeface(waiting_label)
        var action : Button? = null
        orderPanel?.findViewById<Button?>(R.id.action)?.also {
            action = it
        }
        // The action button shows only when a label is supplied. In that case the panel's bottom
        // padding is halved, for example 32 px becomes 16 px, so the button does not leave a
        // double gap. The intent starts as given.
        if (actionData != null && !TextUtils.isEmpty(actionData.first)) {
            action?.text = actionData.first
            action?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    startActivity(actionData.second)
                }
            })
            action.show()

            orderPanel?.apply {
                setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom / 2)
            }
        } else {
            action.hide()
        }

        binding.popupPanel.addView(orderPanel)
        tripAnalytics.onWaitingPanelShown(message)
    }

    override fun showSuccessPopup(resp: SuccessMessageResponse?) {
        // The progress from RateTripClickListener closes first. analytics gets the success flag,
        // which counts only for trips that are not closed, along with the trip id, the adapter's
        // listener value (0 without an adapter) and whether a remaining-amount string exists.
        hideProgress()

        if (resp != null) {
            tripAnalytics.onReviewSaved(resp.success && (tripPresenter.getStatus()?.isClosed != true), tripPresenter.getStatus()?.id, auctionOffersAdapter?.listener ?: 0, tripPresenter.getStatus()?.remString != null)

            showMessage(this, resp.message, false)
        } else {
            tripAnalytics.onReviewSaveError()
            showMessageResource(this, R.string.ProgramErrorMsg, false)
        }
    }

    override fun setButtonsEnabled(enabled: Boolean) {
        binding.popupPanel.removeAllViews()
        // With attachToRoot true, inflate returns the popup container itself, so bottomPanel and
        // its click listener belong to the container, and later lookups search the whole
        // container. Tapping closes both review panels for the presenter and clears the container
        // through clearTripPanel.
        LayoutInflater.from(this).inflate(R.layout.fragment_positive_review, binding.popupPanel, true).also {
            bottomPanel = it as ViewGroup
        }

        bottomPanel?.findViewById<View>(R.id.root_layout).applyBackground(AppUtils.resolveThemeInt(this, R.attr.BackgroundDialogPanel, 0))
        bottomPanel?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                tripPresenter.markPanelClosed("ReviewPanel")
                tripPresenter.markPanelClosed("ReviewedPanel")

                closeReviewPanel()
            }

        })
        val thumbsIcon : ImageView? = bottomPanel?.findViewById<ImageView?>(R.id.thumbs_icon)
        // The icon follows the rating just given: thumbs up when enabled is true, thumbs down
        // otherwise.
        thumbsIcon?.setImageDrawable(ContextCompat.getDrawable(this, if (enabled) R.drawable.thumb_up_selector else R.drawable.thumb_down_selector))

        // When the config allows it, the Play in-app review flow is requested and launched once
        // the request succeeds. Exceptions from either step are only recorded in Crashlytics, so a
        // review failure never affects the trip screen.
        if (AppConfig.getInstance().isInAppReviewEnabled()) {
            runCatching {
                reviewManager.requestReviewFlow().addOnCompleteListener(object : OnCompleteListener<ReviewInfo> {
                    override fun onComplete(request: Task<ReviewInfo>) {
                        if (request.isSuccessful) {
                            runCatching {
                                reviewManager.launchReviewFlow(this@TripActivity, request.result).addOnCompleteListener { }
                            }.exceptionOrNull()?.let {
                                FirebaseCrashlytics.getInstance().recordException(it)
                            }
                        }
                    }

                })
            }.exceptionOrNull()?.let {
                FirebaseCrashlytics.getInstance().recordException(it)
            }
        }
    }

    override fun onTripCancelled() {
        // Shown at most once at a time. Its buttons continue waiting or cancel the order through
        // listener id 9.
        if (!isDialogShown(POSITIVE_BTN_CANCEL)) {
            tripAnalytics.onDriverNotFoundShown()
            showDialog(this, null, getString(R.string.driver_not_found), false, getString(R.string.continue_btn), getString(R.string.cancel_order), null, POSITIVE_BTN_CANCEL)
        }
    }

    /**
     * A null bitmap hides the frame. Otherwise the image fills the driver photo slot and a tap
     * goes to presenter.onPhotoClick.
     */
    override fun showQrCode(bitmap: Bitmap?) {
        if (bitmap != null) {
            binding.driverPhoto.setImageBitmap(bitmap)
            binding.driverPhotoFrame.show()
            binding.driverPhotoFrame.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    tripPresenter.onPhotoClick()
                }
            })
        } else {
            binding.driverPhotoFrame.hide()
        }
    }

    override fun onNeutralClick(dialog: EditTextDialog, requestCode: Int, value: String) {
        dialog.dismiss()
    }

    /**
     * Builds the destination-prompt panel. contentContainer marks it as current so
     * hidePopupMessages can remove it. A tap on the panel or on "no thanks" marks
     * "DestAddressPanel" closed and asks the presenter to re-evaluate panels. "No thanks" also
     * declines the destination first.
     */
    override fun showNoPopups() {
        binding.popupPanel.removeAllViews()
        LayoutInflater.from(this).inflate(R.layout.fragment_dialog, binding.popupPanel, false).also {
            contentContainer = it as ViewGroup
        }

        contentContainer?.findViewById<View>(R.id.main_layout).applyBackground(AppUtils.resolveThemeInt(this, R.attr.BackgroundDialogPanel, 0))
        contentContainer?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                tripPresenter.markPanelClosed("DestAddressPanel")
                hidePopupMessages()
                tripPresenter.updatePanels()
            }
        })
        var textMessage : TextView? = null
        contentContainer?.findViewById<View?>(R.id.dialog_message)?.also {
            textMessage = it as TextView
        }
        textMessage?.setText(R.string.add_destination_point_title)

        var yes : Button? = null
        contentContainer?.findViewById<Button?>(R.id.btnYes)?.also {
            yes = it
            // The "specify" label is upper-cased with the device locale.
            yes?.text = getString(R.string.specify).uppercase(Locale.getDefault())
        }

        yes?.show()
        yes?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                tripAnalytics.onSpecifyDestinationClick()
                hidePopupMessages()
                // Specifying leads through selectDestination to launchPayment, whose result
                // returns the chosen address to the presenter.
                selectDestination()
            }

        })
        var no : Button? = null
        contentContainer?.findViewById<Button?>(R.id.btnNo)?.also {
            no = it
        }
        no?.text = getString(R.string.no_thanks_button)
        no?.show()
        no?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                tripAnalytics.onDeclineDestinationClick()
                tripPresenter.declineDestination()
                tripPresenter.markPanelClosed("DestAddressPanel")
                hidePopupMessages()
                tripPresenter.updatePanels()
            }

        })

        TypefaceHelper.applyTypeface(textMessage, yes, no)

        binding.popupPanel.addView(contentContainer)
        tripAnalytics.onDestinationPanelShown()
    }

    override fun showEmptyPopup(url: String?) {

        // A blank or null URL hides the share button. Otherwise a tap sends a plain-text share
        // with the app name as subject and the URL formatted into the share text.
        if (url.isNullOrBlank()) {
            binding.btnShareTrack.hide()
        } else {
            binding.btnShareTrack.setOnClickListener(object : DebouncedClickListener(1000L) {
                @SuppressLint("StringFormatInvalid")
                override fun onDebouncedClick(view: View) {
                    tripAnalytics.onShareClick()

                    val sendIntent = Intent().apply {
                        action = Intent.ACTION_SEND
                        putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name_long))
                        putExtra(
                            Intent.EXTRA_TEXT,
                            String.format(getString(R.string.share_track), url)
                        )
                        type = "text/plain"
                    }

                    // A null title gives the system chooser's default title.
                    val shareIntent = Intent.createChooser(sendIntent, null)
                    startActivity(shareIntent)
                }
            })
            binding.btnShareTrack.show()
        }
    }
    private var launchRequested: Boolean = false
    private var statusBarInsetsApplied: Boolean = false

    override fun onError(e: Exception?) {
        super.onError(e)

        hideLoader()
        // The screen closes only while a network connection exists. Offline errors leave it open
        // with the loader hidden.
        if (networkManager.isConnected()) {
            showSnackDefaults(getString(R.string.ProgramErrorMsg), -1)
            finish()
        }
    }

    override fun showTicket(ticket: Ticket) {
        TicketActivity.startWithTicket(this, ticket)
    }

    /**
     * While refreshing, the feedback button turns invisible and keeps its space, so the loader
     * takes its place without a layout jump.
     */
    override fun setRefreshEnabled(visible: Boolean) {
        if (visible) {
            visible(binding.fabFeedbackLoader)
            invisible(binding.fabFeedback)
        } else {
            gone(binding.fabFeedbackLoader)
            visible(binding.fabFeedback)
        }
    }

    override fun setControlsState(hideable: Boolean, forcePeek: Boolean, showFab: Boolean) {
        // Posted so the sheet and footer have their sizes before the peek height is recomputed.
        // Dialogs close and the peek is refreshed on every call. A hideable request without
        // forcePeek stops there.
        binding.tripContent.post(
            object : Runnable {
                override fun run() {
                    dismissDialogs()
                    refreshBottomSheetPeek()

                    if (hideable && !forcePeek) {
                        return
                    }

                    controlsStateSet = true
                    // When hideable or during an auction, the sheet collapses and the footer is
                    // set to gone. Otherwise it half-expands, and the footer shows only when
                    // showFab is true.
                    if (hideable || auctionOpen) {
                        val auctionState = if (auctionOpen) bottomSheetBehavior?.state else null
                        val bottomSheetCollapsed: Boolean = auctionState == BottomSheetBehavior.STATE_COLLAPSED
                        expandRequested = false
                        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                        gone(binding.footer)
                        // Setting the state a sheet already has produces no state callback. If the
                        // auction sheet was already collapsed, the callback is invoked by hand so
                        // its collapsed-state work still runs.
                        if (bottomSheetCollapsed) {
                            val state = bottomSheetBehavior?.state
                            if (state != null) {
                                bottomSheetCallback.onStateChanged(binding.tripContent, state)
                            }
                        }
                    } else {
                        val bt = bottomSheetBehavior
                        bt?.state = BottomSheetBehavior.STATE_HALF_EXPANDED
                        if (showFab) visible(binding.footer)
                    }
                }
            })
    }

    override fun showRouteInfo(photoUrl: String, driverName: String?) {
        ViewPhotoActivity.start(this, photoUrl, driverName, binding.driverPhoto)
    }

    override fun showStatusText(text: String?) {
        // The call button is re-enabled before anything else, even when the text is null or blank.
        binding.fabCall.isEnabled = true
        text?.let {
            if (it.isNotBlank()) showStatusMessage(it)
        }
    }

    /**
     * Runs from the base setup and again from dismissDialog. Listeners are therefore replaced on
     * each run, and the one-time inset work is guarded by statusBarInsetsApplied.
     */
    override fun initViews() {
        super.initViews()
        if (launchRequested) {
            launchRequested = false
            autoStartPending = true
        }

        // The call request is honored only after the status's first timestamp has passed;
        // otherwise it is dropped. The dialog opens in a post on the call button, after layout.
        if (awaitingResult) {
            if (tripPresenter.status?.isFirstTimestampPassed() == true) {
                binding.fabCall.post(object : Runnable {
                    override fun run() {
                        showCallDriverDialog()
                    }
                })
            } else {
                awaitingResult = false
            }
        } else if (editOrderRequested) {
            tripPresenter.hideKeyboard()
        }
        binding.backButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        // The problem report: the ticket types of the trip
        binding.fabFeedback.setOnClickListener(StopTripClick(1000L, this))
        // The shared progress bar is lifted to 8 dp elevation so it draws above the sheet and map.
        setProgressBar(binding.loader.loaderView)
        progressBar?.apply {
            ViewCompat.setElevation(this, dpToPx(8).toFloat())
        }

        // The sheet starts collapsed with a peek of 0, which hides it, until
        // updateBottomSheetPeekHeight sets a real peek. Expanded, it stops 64 dp below the top.
        bottomSheetBehavior = BottomSheetBehavior.from(binding.tripContent)
        bottomSheetBehavior?.apply {
            setPeekHeight(0)
            state = BottomSheetBehavior.STATE_COLLAPSED
            setExpandedOffset(dpToPx(64))
            addBottomSheetCallback(bottomSheetCallback)
        }
        binding.let {
            // Tapping the status copies its text to the clipboard, with "#plate#" replaced by the
            // car number or removed when there is none. A blank text copies nothing.
            it.tripStatus.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    try {
                        val clipboard: ClipboardManager? =
                            getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                        val tv = v as TextView
                        val s = tv.text.toString()
                        if (s.isNotBlank()) {
                            val text = s.replace("#plate#", tripPresenter.status?.carNumber ?: "")
                            val clip = ClipData.newPlainText("text", text)
                            clipboard?.let {
                                it.setPrimaryClip(clip)
                                BaseView.showMessage(this@TripActivity, R.string.copied_text, false)
                            }
                        }
                    } catch (th: Throwable) {
                        // copying the status text is best-effort
                    }
                }
            }
            )
        }
        // The margins and the guideline shift are cumulative additions, so they run only on the
        // first pass. setExpandedOffset takes an absolute value and is safe to repeat. Example: a
        // 72 px status bar moves a 40 px guideline to 112 px.
        if (Build.VERSION.SDK_INT >= 19) {
            val statusBarSize = AppUtils.getStatusBarHeight(this)
            val topMarginOffset = TopMarginOffset(statusBarSize)
            val applyInsets = !statusBarInsetsApplied
            statusBarInsetsApplied = true
            if (applyInsets) topMarginOffset.applyTopMargin(binding.zoomControls.root)
            if (applyInsets) topMarginOffset.applyTopMargin(binding.popupPanel)
            val layoutParams = binding.toolbarTopGuideline.layoutParams
            val layoutParams2 = layoutParams as? ConstraintLayout.LayoutParams?
            if (layoutParams2 != null && applyInsets) {
                layoutParams2.guideBegin = layoutParams2.guideBegin + statusBarSize
                binding.toolbarTopGuideline.setLayoutParams(layoutParams2)
            }
            bottomSheetBehavior?.apply {
                setExpandedOffset(dpToPx(64) + statusBarSize)
            }
        }

        updateContentPadding()

        // A second after the views are set up, the map is created through updateStatusBar, unless
        // it already exists or the screen is no longer active.
        binding.mapPanel.postDelayed(object : Runnable{
            override fun run() {
                if (mapView == null && isScreenActive()) {
                    updateStatusBar()
                }
            }
        }, 1000)

        // The auction list slides new offers in with a small overshoot and spaces them by 8 dp.
        // The adapter receives the presenter's offer list and both sides of the time-sync pair,
        // each 0 when no sync info exists, which its offer timers use.
        binding.auctionOffers.apply {
            itemAnimator = SlideInUpAnimator(OvershootInterpolator(1.0f))
            addItemDecoration(PaddingItemDecoration(0, dpToPx(8), dpToPx(8)))
            layoutManager = TripLayoutManager(this@TripActivity, this@TripActivity)
            val timeSyncInfo = authPresenter.getTimeSyncInfo()
            auctionOffersAdapter = AuctionOffersAdapter(this@TripActivity,
                tripPresenter.auctionOffers, this@TripActivity, timeSyncInfo?.localTimestamp ?: 0
                , timeSyncInfo?.serverTimeStamp ?: 0).apply {
                // registering an observer that is already registered throws
                runCatching {
                    registerAdapterDataObserver(offersObserver)
                }
            }
            adapter = auctionOffersAdapter
        }

        // Footer section 0 and section 1 run ActionClickListener with repeat false and true. Other
        // section indexes do nothing.
        binding.footer.setCallbacks(object :TextAccentButton.Callbacks{
            override fun onSectionClick(sectionIndex: Int) {
                when(sectionIndex) {
                    0 -> ActionClickListener(false).onDebouncedClick(binding.footer)
                    1 -> ActionClickListener(true).onDebouncedClick(binding.footer)
                }
            }

        })

        TypefaceHelper.setTypefaceForViews(binding.orderPaymentPrice, binding.orderPaymentDescription, binding.extraOptionsInfoText, binding.commentText)
        TypefaceHelper.setTypefaceForTextViews(binding.tripDate,binding.driverEvp,binding.servicesButton1,binding.servicesButton2,binding.fabSos)
        TypefaceHelper.setTypefaceForViews(binding.sendReceiptButton,binding.tripStatus,binding.auctionTitle)
    }

    override fun onPositiveClick(instance: EditTextDialog, listenerId: Int, result: String) {
        // Only id 7, the receipt-email dialog, is handled. A non-blank entry goes to the
        // presenter, and a blank one is dropped after the dialog closes.
        if (listenerId == 7) {
            instance.dismiss()

            if (result != null && result.isNotBlank()) {
                tripPresenter.showToast(result)
            }
        }
    }

    override fun onDecline(offerId: String) {
        tripPresenter.openUrl(offerId)
        // The event records the number of offers the presenter holds after the decline is passed
        // on.
        tripAnalytics.trackRatingChosen(tripPresenter.auctionOffers.size)
    }

    override fun onTicketTypeSelected(type: KeyValue) {

        // Ticket type "6" is intercepted when the presenter does not allow calling and either
        // timestamp has passed. The call contacts are reloaded instead of opening a new ticket.
        // Every other case opens the new-ticket screen with the trip id, or -1.
        if (type.key == "6") {
            if(!tripPresenter.isCallAllowed(this, tripPresenter.status?.id)
                && (tripPresenter.status!!.isFirstTimestampPassed() || tripPresenter.status!!.isSecondTimestampPassed())) {
                refreshTripState()
                return
            }
        }

        TicketActivity.startNewTicket(this, tripPresenter.status?.id ?: -1L, type, true)
    }

    override fun showTripEnded() {
        // The ticket-types sheet reports its choice back through onTicketTypeSelected.
        showFragmentSafely(supportFragmentManager, TripListeners.newInstance(this), "ticket_types")
    }

    override fun setLoading(visible: Boolean) {
        if (visible) {
            showLoader(getString(R.string.webview_loading))
        } else {
            hideLoader()
        }
    }
    private var keepZoom = false
    /**
     * The information panel shows when any of the four texts is non-blank. Each row is then
     * toggled on its own and emptied when hidden. Price, options and comment are rendered as HTML;
     * info is plain text with a cargo icon for courier orders and a shopping icon otherwise.
     */
    override fun showDriverDetails(
        options: String?,
        comment: String?,
        purchasePrice: String?,
        info: String?,
        courier: Boolean
    ) {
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
                binding.purchasePriceText.text = ""
            }
        }
        when {
            hasInfo -> {
                ViewUtils.show(binding.deliveryInfoImage)
                ViewUtils.show(binding.deliveryInfoText)
                binding.deliveryInfoImage.setImageDrawable(ContextCompat.getDrawable(this,
                    if (courier) R.drawable.ic_cargo_24dp else R.drawable.ic_shopping_24dp)
                )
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

    /**
     * Does nothing while finishing. Driver coordinates apply only to open trips that are not
     * closed-cancelled. Missing coordinates hide the car marker and the category icon. Known
     * coordinates set the zoom to 17 unless the user chose a zoom (keepZoom), move the marker with
     * bearing 0 when none is given, and show the category icon unless the sheet is expanded.
     */
    override suspend fun loadTrackOrder(trackOrder: TrackOrder?) {
        if (isFinishing) return
        isFollowingLocation = true
        if (trackOrder != null) {
            val status = tripPresenter.getStatus()
            if (status != null && !status.isClosed && tripPresenter.getStatus()?.isClosedCancel() == false) {
                val lon = trackOrder.driverLon
                val lat = trackOrder.driverLat
                currentLocation = if (lat != null && lon != null) MapUtils.createLocation(lon, lat) else null
                if (currentLocation == null) {
                    nearCarMarker?.isVisible = false
                    showCategoryIcon(false, trackOrder.categoryCode)
                } else {
                    if (!keepZoom) mapView?.setZoom(17f, 0f)
                    updateDriverPosition(currentLocation!!, trackOrder.categoryType, (trackOrder.driverBearing ?: 0.0).toFloat())
                    // the camera follows the car only while the bottom sheet is collapsed
                    tracker?.setFollowFocus(bottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED)
                    nearCarMarker?.isVisible = true
                    showCategoryIcon(!bottomSheetExpanded, trackOrder.categoryCode)
                }
            }
        }
        // The route and the other cars' positions are drawn for every non-null order, closed or
        // not. With no driver location and no other cars, onRouteCleared frames the route once.
        val view = mapView
        if (view != null && trackOrder != null) {
            drawRoute(view, tripPresenter.getStatus()?.routeEx, trackOrder)
            updateDrivers(mapView!!, trackOrder.driversPositions?.toMutableList(), keepZoom)
            if (currentLocation == null && trackOrder.driversPositions.isNullOrEmpty()) {
                onRouteCleared()
            }
        }
        // Runs last so the my-location marker reflects the currentLocation just set.
        onMapReady()
    }

    /**
     * Counterpart of showEmptyState. The root children get alpha 1 again, the views are rebuilt,
     * start handling reruns while the screen is active, and the presenter is told to load.
     */
    override fun dismissDialog() {
        if (isActivityActive()) {
            val rootView = binding.rootLayout as? ViewGroup
            rootView?.apply {
                for (i in 0 until childCount) {
                    getChildAt(i).alpha = 1F
                }
            }
            initViews()
            if (isScreenActive()) processOnStart()
            tripPresenter.showLoading()
        }
    }

    override fun onAccept(offerId: String) {
        // The event records the offer count after the accept is passed to the presenter.
        tripPresenter.showComment(offerId)
        tripAnalytics.trackTabSelected(tripPresenter.getAuctionOffers().size)
    }

    override fun onDismissed(listenerId: Int) {
        // Ids 8 (extra options) and 10 are services dialogs, so any dismissal releases the guard
        // in showServicesDialog.
        super<BaseMapActivity>.onDismissed(listenerId)
        if (listenerId == 8 || listenerId == 10) servicesDialog = null
    }

    override fun onNeutralClicked(listenerId: Int) {
        super.onNeutralClicked(listenerId)
        // Id 9 is the driver-not-found dialog, 10 a services dialog, 11 the remove-from-favorites
        // confirmation from updateAddToFavoritesButton, and 4 the call confirmation from
        // showCallContactResult.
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
                // The entry is removed before dialing, so a repeated neutral click cannot dial
                // twice.
                val contact = memoryCache.get("CALL_CONTACT") as CallContactResponse?
                if (contact != null) {
                    memoryCache.remove("CALL_CONTACT")
                    val method = contact.methods.first()
                    tripPresenter.showAlert(contact.type, method.type)
                    callDriver(method)
                }
            }
        }
    }

    /**
     * Cancelling dialog 8 or 10 releases the services guard, and cancelling dialog 4 drops the
     * pending call request.
     */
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
            4 -> awaitingResult = false
        }
    }

    /**
     * The ticket type for key "6" is fetched in a coroutine. If nothing comes back, no screen
     * opens. The order id is captured before the coroutine starts.
     */
    override fun onTicketClicked() {
        val orderId = tripPresenter.getStatus()?.id
        launch {
            val value = tripPresenter.fetchKeyValue("6")
            if (value != null) TicketActivity.start(this@TripActivity, orderId, value, true)
        }
    }

    /**
     * With autoStartPending, and only when the meet-point dialog is not already present, the flag
     * is consumed, any snackbar is dismissed and the screen is set inactive until onDismissed. The
     * dialog opens for the chosen point, cancelable unless the tariff says otherwise. Without the
     * flag, the meet-point snackbar shows instead.
     */
    override fun startTripView() {
        if (autoStartPending) {
            if (!isFragmentAdded(BaseActivity.meetPointTag)) {
                autoStartPending = false
                dismissSnackbar()
                setActive(false)
                val tariff = tripPresenter.getTariff()
                // As in showMeetPointSnackbar, the check looks at the entry at the current index.
                // With required points 0 and 1 and a blank comment on point 0, index moves to 1.
                // If point 0 already has a comment, index stays 0.
                var index = 0
                // Moves to a point that requires a meet point while the currently chosen one has none
                tariff?.routeMeta?.points?.forEachIndexed { i, point ->
                    if (point.meetPoint?.required == true) {
                        if (tripPresenter.getStatus()?.routeEx?.getOrNull(index) == null ||
                            tripPresenter.getStatus()?.routeEx?.getOrNull(index)?.comment.isNullOrBlank()
                        ) {
                            index = i
                        }
                    }
                }
                showDialogFragment(
                    supportFragmentManager,
                    MeetPointDialog.create(
                        this,
                        index,
                        tripPresenter.getStatus()?.routeEx?.getOrNull(index),
                        editMode = false,
                        showAddress = true,
                        autoOpened = true,
                        cancelable = tripPresenter.getTariff()?.routeMeta?.points?.getOrNull(index)?.meetPoint?.cancelable ?: true,
                        source = "auto"
                    ),
                    BaseActivity.meetPointTag
                )
            }
        } else {
            showMeetPointSnackbar()
        }
    }

    override fun onContacts(contacts: List<CallContactResponse>?, forFeedBack: Boolean) {
        // The call-methods sheet opens when contacts exist or when the request came from feedback.
        // Otherwise the status must exist: chat-enabled trips get a snackbar offering chat, and
        // the rest get a generic error.
        if (!contacts.isNullOrEmpty() || forFeedBack) {
            showDialogFragment(
                supportFragmentManager, CallMethodsBottomSheet.newInstance(
                    tripPresenter.getStatus()?.id,
                    this,
                    forFeedBack
                ), TAG_CALL_METHODS
            )
        } else {
            val status = tripPresenter.getStatus()!!
            if (status.chatEnabled) {
                showSnackWithAction(
                    getString(R.string.CallError),
                    getString(R.string.WriteToChat),
                    View.OnClickListener {
                        tripPresenter.getStatus()?.let {
                            ChatActivity.start(this, it.id)
                        }
                    })
            } else {
                showStatusMessage(getString(R.string.ProgramErrorMsg))
            }
        }
    }

    /**
     * Only the contact's first method is used. An internal method first shows its confirmation
     * dialog and dials from onNeutralClicked. The emergency-SMS type opens the messaging app with
     * the body filled in, and any other type dials directly.
     */
    override fun onContactMethodSelected(contact: CallContactResponse, tryContactDriver: Boolean) {
        awaitingResult = false
        tripAnalytics.trackPaymentSelected()
        val method = contact.methods.first()
        if (method.isInternal) {
            showCallContactResult(contact, method)
        } else {
            if (method.type == "sms_emergency_contact") {
                val uri = "sms:${method.phone}"
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                intent.putExtra("sms_body", method.text)
                kotlin.runCatching { startActivity(intent) }.onFailure {
                    showSnack(getString(R.string.ProgramErrorMsg), -1)
                }
            } else {
                callDriver(method)
            }
            tripPresenter.showAlert(contact.type, method.type)
        }
        binding.fabCall.isEnabled = true
        // With tryContactDriver, the presenter's callDriver is also invoked for the trip, in
        // addition to the method just handled.
        if (tryContactDriver) {
            tripPresenter.callDriver(this, tripPresenter.getStatus()?.id)
        }
    }

    /**
     * SMS opens the messaging app with the command text as body. USSD puts the encoded text into
     * the dialer, where '#' would otherwise end the URI. Copy puts a non-blank text on the
     * clipboard. Paid asks the presenter for tariffs. Failures to start an app show an error
     * snackbar, and unknown types do nothing.
     */
    override fun onCommandSelected(command: PayCommand) {
        when (command.type) {
            PayCommand.PayCommandType.SMS_TYPE -> {
                tripAnalytics.trackTicketClicked()
                val uri = Uri.parse("sms:${command.address}")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.putExtra("sms_body", command.text)
                runCatching {
                    startActivity(intent)
                }.onFailure {
                    showSnack(getString(R.string.ProgramErrorMsg), -1)
                }
            }
            PayCommand.PayCommandType.USSD_TYPE -> {
                tripAnalytics.trackOrderCancelTap()
                val uri = Uri.parse(String.format("tel:%s", Uri.encode(command.text)))
                val intent = Intent(Intent.ACTION_DIAL, uri)
                runCatching {
                    startActivity(intent)
                }.onFailure {
                    showSnack(getString(R.string.ProgramErrorMsg), -1)
                }
            }
            PayCommand.PayCommandType.COPY_PHONE_TYPE -> {
                tripAnalytics.trackEditTap()
                if (command.text.isNullOrBlank().not()) {
                    runCatching {
                        val clipboardManager =
                            getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                        clipboardManager?.let {
                            it.setPrimaryClip(ClipData.newPlainText("text", command.text))
                            ToastHelper.showMessage(this, R.string.phone_number_copied, false)
                        }
                    }
                }

            }
            PayCommand.PayCommandType.PAID_TYPE -> {
                tripAnalytics.trackOrderFinished()
                tripPresenter.showTariffs()
            }
            else -> {
            }
        }
    }

    /**
     * Auction views follow the status's auction flag. The speed-up button shows only when the
     * presenter has a services dialog: an active dialog gets the dark icon on the accent color, an
     * inactive one the blue icon on the action-button background. Offers are refreshed at the end
     * in every case.
     */
    override fun showTripError() {
        if (tripPresenter.getStatus()?.isAuction == true) {
            binding.auctionTitle.show()
            binding.auctionOffers.show()
            binding.fabAuction.setDisplayed(true)
        } else {
            binding.auctionTitle.hide()
            binding.auctionOffers.hide()
            binding.fabAuction.setDisplayed(false)
        }
        val dialog = tripPresenter.getServicesDialog()
        if (dialog != null) {
            if (dialog.isActive) {
                binding.fabAuction.setIconResource(R.drawable.ic_faster_black_24dp)
            } else {
                binding.fabAuction.setIconResource(R.drawable.ic_faster_blue_24dp)
            }
            binding.fabAuction.setButtonColor(
                if (dialog.isActive) AppUtils.resolveThemeInt(
                    this,
                    R.attr.AccentColor,
                    Color.WHITE
                ) else AppUtils.resolveThemeInt(this, R.attr.TripActionButtonsBackground, Color.WHITE)
            )
            binding.fabAuctionContainer.show()
            binding.fabAuctionTitle.show()
            binding.fabAuction.contentDescription = dialog.title
            binding.fabAuction.setOnClickListener {
                // A collapsed sheet is lifted to half-expanded before the dialog opens, the same
                // as a service chip tap.
                getBottomSheet()?.let {
                    if (it.state == BottomSheetBehavior.STATE_COLLAPSED) {
                        getBottomSheet()?.state = BottomSheetBehavior.STATE_HALF_EXPANDED
                    }
                }
                showServicesDialog(dialog, false, false)
            }
        } else {
            binding.fabAuctionContainer.hide()
            binding.fabAuctionTitle.hide()
            binding.fabAuction.setOnClickListener(null)
        }
        showTripMap()
    }

    override fun matches2(message: Any?): Boolean {
        // A link is consumed only when no services dialog is open; otherwise it falls through to
        // the base class. A dialog suggestion is consumed only for this trip's order and opens as
        // auto-started.
        when (message) {
            is LinkItem -> if (servicesDialog == null) {
                openLink(message)
                return true
            }
            is ServiceDialogSuggestion -> {
                if (message.orderId == tripPresenter.getStatus()?.id) {
                    showServicesDialog(message.dialog, false, true)
                    return true
                }
            }
        }
        return super.matches2(message)
    }

    override fun showTripWarning(show: Boolean, e: String?) {
        if (show) {
            // The receipt button opens the email dialog prefilled with the given address. Hiding
            // the panel also removes the listener.
            binding.receiptPanel.show()
            binding.sendReceiptButton.setOnClickListener(object : DebouncedClickListener(1000) {
                override fun onDebouncedClick(v: View) {
                    handleEmail(e)
                }
            })
        } else {
            binding.receiptPanel.hide()
            binding.sendReceiptButton.setOnClickListener(null)
        }
    }

    override fun hideLoading() {
        finish()
    }

    private var footerSuppressed = false

    override fun setAutoCancelVisible(show: Boolean, showBackRoute: Boolean) {
        // The footer shows section 0 with the back-route flag unless it is suppressed. Otherwise
        // it hides.
        if (show && !footerSuppressed) {
            binding.footer.update(0, showBackRoute)
            binding.footer.show()
        } else {
            binding.footer.hide()
        }
    }

    override fun hideTripMenu() {
        // The edit screen gets the trip id, so a status must exist here. Its result, whatever the
        // code, leads to presenter.dismissDialog.
        editTripLauncher?.launch(
            EditTripActivity.createIntent(
                this,
                tripPresenter.getStatus()!!.id,
                false
            )
        )
    }

    /**
     * Closes the cancel-reasons panel and any extra-options dialog still open. If that dialog has
     * a dismiss message, the message is shown as a status snackbar before the dialog closes.
     */
    override fun showTripDetails() {
        if (isFragmentAdded(TAG_CANCEL_REASONS)) {
            hideDialogByTag(TAG_CANCEL_REASONS)
        }
        if (isFragmentAdded(TAG_EXTRA_OPTIONS)) {
            val dialog = supportFragmentManager.findFragmentByTag(TAG_EXTRA_OPTIONS) as? ExtraOptionsDialog
            if (!dialog?.dismissMessage.isNullOrBlank()) {
                dialog?.dismissMessage?.let {
                    showStatusMessage(it)
                }
            }
            hideDialogByTag(TAG_EXTRA_OPTIONS)
        }

    }

    override fun onChatClicked() {
        // The presenter's callDriver runs for the trip before the chat screen opens.
        tripPresenter.getStatus()?.let {
            tripPresenter.callDriver(this, it.id)
            ChatActivity.start(this, it.id)
        }
    }

    override fun showStatusMessage(message: String?) {
        showMessage(message, 0, null)
    }

    override fun updateAddToFavoritesButton(isFavorite: Boolean, loading: Boolean) {
        // While loading, the star is invisible behind its loader and keeps its space. Afterwards
        // the listener and icon follow isFavorite: removing asks for confirmation with listener id
        // 11, and adding goes straight to presenter.resetTrip. Tooltips need API 26, while the
        // content description is always set.
        if (loading) {
            ViewUtils.show(binding.fabSaveTemplateLoader)
            ViewUtils.invisible(binding.fabSaveTemplate)
        } else {
            ViewUtils.gone(binding.fabSaveTemplateLoader)
            ViewUtils.show(binding.fabSaveTemplate)

            binding.fabSaveTemplate.setOnClickListener(object : DebouncedClickListener(1000L) {
                override fun onDebouncedClick(v: View) {
                    tripAnalytics.trackCarChanged()
                    if (isFavorite) {
                        handleAdapterEvent(this@TripActivity, this@TripActivity, R.string.delete_ride_from_favorites, 11)
                    } else {
                        tripPresenter.resetTrip()
                    }
                }
            })

            if (isFavorite) {
                binding.fabSaveTemplate.setImageResource(R.drawable.ic_star_black_24dp)
                val s = getString(R.string.delete_ride_from_favorites)
                binding.fabSaveTemplate.contentDescription = s
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    binding.fabSaveTemplate.tooltipText = s
                }
            } else {
                binding.fabSaveTemplate.setImageResource(R.drawable.ic_star_outline_black_24dp)
                val s = getString(R.string.AddToFavorites)
                binding.fabSaveTemplate.contentDescription = s
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    binding.fabSaveTemplate.tooltipText = s
                }
            }
        }
    }

    /**
     * Shown only while bottomPanel is null. Because it is inflated with attachToRoot true,
     * mapContainer is the popup container itself, and its tap marks the review panel for the
     * presenter and clears the container.
     */
    override fun showMessages() {
        if (bottomPanel == null) {
            binding.popupPanel.removeAllViews()
            tripAnalytics.trackEditTap()
            mapContainer = LayoutInflater.from(this).inflate(R.layout.fragment_review_panel, binding.popupPanel, true) as ViewGroup
            ViewUtils.setBackgroundTint(mapContainer?.findViewById(R.id.review_panel), AppUtils.resolveThemeInt(this, R.attr.BackgroundDialogPanel, 0))
            mapContainer?.setOnClickListener { _ ->
                tripPresenter.showRating("ReviewPanel")
                binding.popupPanel.removeAllViews()
                mapContainer = null
            }

            TypefaceHelper.applyTypeface(mapContainer?.findViewById(R.id.review_label))
            mapContainer?.findViewById<ImageView?>(R.id.positive_button)?.setOnClickListener(ReviewClickListener(true))
            mapContainer?.findViewById<ImageView?>(R.id.negative_button)?.setOnClickListener(ReviewClickListener(false))
        }
    }

    /**
     * Does nothing until the map exists. The first branch covers a car marker still at the empty
     * position, which means the first placement.
     */
    internal suspend fun updateDriverPosition(toPosition: Location, animationDurationMs: Int, toBearing: Float) {
        if (mapView == null) return

        if (driverMarker != null && MapUtils.isEmptyMapPos(driverMarker!!.geometry.centerPos)) {
            val order = tripPresenter.getTrackOrder()
            // The presenter supplies route text for the current status, which is parsed into
            // points. The closest point on that route and its distance come back as a pair.
            if (order != null && !resolveStatusText(tripPresenter.getStatus(), order).isBlank()) {
                val route = AppUtils.parseLocationList(resolveStatusText(tripPresenter.getStatus(), order))
                val closestPoint = MapUtils.findClosestPointOnRoute(toPosition, route)
                if (closestPoint?.second != null) {
                    val distance: Double = closestPoint.second!!
                    // Without a limit from the presenter, 50 is used
                    if (distance < (tripPresenter.getDriverRating() ?: 50)) {
                        // For car categories the negated route bearing is used, for example 90
                        // gives −90, unless it is missing or 0. In that case, and for other
                        // categories, the order's bearing or the given one is used.
                        val nearestPosition = closestPoint.first
                        val bearingValue: Float = order.driverBearing?.toFloat() ?: toBearing
                        val nextBearing: Double = if (order.isCarCategory) {
                            val routeBearing: Double? = MapUtils.getRouteBearing(nearestPosition, route)

                            if (routeBearing != null && routeBearing != 0.0) {
                                -1.0 * routeBearing
                            } else {
                                bearingValue.toDouble()
                            }
                        } else {
                            bearingValue.toDouble()
                        }
                        currentLocation = MapUtils.createLocationWithBearing(nearestPosition.longitude, nearestPosition.latitude, nextBearing)
                        updateNearCar(mapView!!, currentLocation, animationDurationMs, currentLocation?.bearing ?: 0f)
                    }
                }
            }

            // Whether or not a route snap was made above, the raw position is applied afterwards
            // and the camera moves there at once.
            currentLocation = toPosition
            updateNearCar(mapView!!, toPosition, animationDurationMs, toBearing)
            moveMapToLocation(false)
            return
        }

        // From the second update on, a motion animator is created once and bound to the car marker
        // and the presenter's limit. It follows the camera only while the sheet is collapsed, and
        // the near-car marker is first synced to the marker's current position and rotation.
        val order = tripPresenter.getTrackOrder()
        if (order != null) {
            if (mapView != null && driverMarker != null && tracker == null) {
                tracker = MarkerRouteMotionAnimator(mapView!!, driverMarker!!, tripPresenter.getDriverRating())
            }
            // The tracker follows focus only while the sheet reports collapsed.
            tracker?.setFollowFocus(bottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED)
            if (driverMarker != null) {
                updateNearCar(mapView!!, MapUtils.getMarkerLocation(driverMarker!!), animationDurationMs, if (order.isCarCategory) driverMarker!!.rotation else 0f)
            }

            // A non-null result from the animator means it handles this update along the route, so
            // nothing more happens here.
            val result = tracker?.updateData(toPosition, resolveStatusText(tripPresenter.getStatus(), order), order.isCarCategory)
            if (result != null) return
        }
        // Without an order or an animator result, a running animation is stopped and the marker
        // jumps straight to the new position. The camera follows only while the sheet is expanded.
        if (tracker != null && tracker!!.isRunning) {
            tracker!!.stopAnimation()
        }

        updateNearCar(mapView!!, toPosition, animationDurationMs, toBearing)
        if (bottomSheetExpanded) {
            moveMapToLocation(true)
        }
    }

    /**
     * Makes every root child transparent and shows a progress bar without overlay. dismissDialog
     * restores the alpha.
     */
    override fun showEmptyState() {
        (binding.rootLayout as? ViewGroup)?.let {
            for (i in 0 until it.childCount) {
                it.getChildAt(i).alpha = 0f
            }
        }
        binding.loader.progressBar.setOverlay(false)
        binding.loader.progressBar.show(this)
    }

    override fun initHostConnection() {
        super.initHostConnection()

        // The trip component is a subcomponent of the app component with a module bound to this
        // activity. If appComponent is null, nothing is injected.
        tripComponent = appComponent?.plus(TripModule2(this))
        tripComponent?.inject(this)
    }

    /**
     * A blank date hides the date line. The status text and description are set after a post. The
     * change is announced to accessibility services only when statusTag differs from the view's
     * tag.
     */
    override fun showDriverInfo(statusTag: String?, date: String?, status: SpannableString, statusText: String) {
        val orDate = if (date.isNullOrBlank()) null else date
        if (orDate != null) {
            ViewUtils.show(binding.tripDate)
            binding.tripDate.text = orDate
        } else {
            ViewUtils.gone(binding.tripDate)
        }

        binding.tripStatus.post(object : Runnable {
            override fun run() {
                binding.tripStatus.text = status
                binding.tripStatus.contentDescription = statusText
                if (statusTag != binding.tripStatus.tag) {
                    binding.tripStatus.announceForAccessibility(binding.tripStatus.contentDescription)
                }
            }
        })
    }

    override fun showCallContacts(contacts: List<CallContactResponse>, forFeedBack: Boolean) {
        // Reverses hideTripViews, then shows the call-methods sheet or one of its fallbacks.
        ViewUtils.gone(binding.fabCallLoader)
        ViewUtils.show(binding.fabCall)
        onContacts(contacts, forFeedBack)
    }
    private var container: ViewGroup? = null

    private var isFollowing = false

    /**
     * A null map finishes the screen. Touch start turns off automatic centering and cancels its
     * job, so it does not fight the user's drag. Touch end records the new focus. Both remove the
     * listener once the activity is finishing.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun initMapView(mapView: MapView?, done: suspend () -> Unit) {

        super.initMapView(mapView, done)

        if (mapView == null) {
            finish()
            return
        }

        updateZoomButtons(mapView, binding.zoomControls.zoomIn, binding.zoomControls.zoomOut)
        val interactiveMapView = mapView as? InteractiveMapView
        interactiveMapView?.addTouchListener(object : InteractiveMapView.TouchListener {

            override fun onTouchStart() {
                if (isFinishing) {
                    (mapView as? InteractiveMapView)?.removeTouchListener(this)
                    return
                }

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

                setMapCenterPos((mapView as InteractiveMapView).focusPos)
            }
        })
        mapView.setOnTouchListener(object: View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // The touch listener returns false so the map still receives the gesture. The
                // coroutine refreshes the padding, collapses the sheet and, once the map and route
                // layer exist, stops following and updates the category icon from a freshly loaded
                // track order.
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

                return false
            }
        })
        // Map events go to TripMapListener, which gets this activity and the map. onDestroy clears
        // it.
        mapView.setMapEventListener(MapEventListener(this, mapView))
        // Holding a zoom button zooms continuously until release or cancel, which stops zooming
        // and refreshes the enabled state of both buttons. Returning true consumes the events, so
        // no ordinary click fires.
        binding.zoomControls.zoomIn.setOnTouchListener(object: View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when(event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        updateMapVisibility(mapView, true)
                        tripAnalytics.trackPayRetry(this@TripActivity.javaClass.simpleName)
                        binding.zoomControls.zoomIn.isPressed = true
                        return true
                    }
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

        // The my-location button shows only while a device location is known. It acts only on
        // active trips: it stops following and focuses the device location over 0.3 s.
        val myLocationButton = binding.zoomControls.myLocationButton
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
                    if (pos != null) {
                        val position = MapUtils.locationToMapPos(pos)
                        setMapCenterPos(position)
                        mapView.setFocusPos(position, 0.3f)
                    }
                }
            }
        })

        // The follow button acts only with a valid driver location. It hides itself, turns
        // following on, hides the category icon and collapses the sheet, since the animator
        // follows focus only while collapsed.
        val followButton = binding.zoomControls.followButton
        updateCategory(false)
        followButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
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

    /**
     * A named command binds either the floating button or the panel button, both leading to
     * handlePay2Driver. The visibility then switches to the matching form. When following, the
     * floating button is shown again. An unnamed command hides whatever pay view is visible.
     * Analytics records every call, including a null command.
     */
    override fun showPayToDriver(pay2Driver: Pay2Driver?) {

        if (!pay2Driver?.buttonName.isNullOrBlank()) {

            val isFloating = pay2Driver?.isFloating == true
            if (isFloating) {
                binding.pay2DriverFloating.setSectionText(0, pay2Driver?.buttonName)
                binding.pay2DriverFloating.setCallbacks(object : TextAccentButton.Callbacks {
                    override fun onSectionClick(i: Int) {
                        handlePay2Driver(pay2Driver)
                    }
                })
            } else {
                binding.pay2driverButton.text = pay2Driver?.buttonName
                binding.pay2driverButton.setOnClickListener(object : DebouncedClickListener(1000L) {
                    override fun onDebouncedClick(v: View) {
                        handlePay2Driver(pay2Driver)
                    }
                })
            }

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

        tripAnalytics.trackPay2Driver(pay2Driver)
    }

    override fun onHeaderAction(type: HeaderAction, data: Any?) {
        val durationMillis = 500L
        // The 500 ms delay lets the header panel's own close finish first. The action is skipped
        // if the screen is no longer active by then. Other header actions do nothing here.
        binding.fabCancel.postDelayed({
            if (!isActive()) {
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

    /**
     * Neutral on the extra-options dialog means confirm. The chosen options are merged with the
     * status's selected ones and sent to the presenter, which may be an empty list, and the guard
     * is cleared before the dialog closes.
     */
    override fun onNeutralClicked(instance: ExtraOptionsDialog, listenerId: Int) {
        tripAnalytics.trackServicesDialogShown(servicesDialog, tripPresenter.status?.selectedOptions(), instance.options)

        servicesDialog = null
        val options = AppUtils.mergeOptions(tripPresenter.status?.selectedOptions(), instance.options)
        val newOptions = options?.toMutableList() ?: ArrayList()

        tripPresenter.setOptions(newOptions)

        instance.dismiss()
    }

    /**
     * Launch flags that onSaveInstanceState saves and onCreate restores.
     */
    private var isFromRideCreation = false
    private var collapseBottomSheet = false
    private var isCallToDriverRequested = false
    private var isEditOrderRequested = false
    private var isSberbank = false
    private var isPending = false
    private var wasZoomed = false
    private var wasCentered = false
    private var isDriverCentering = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TripBinding.inflate(layoutInflater)
        // The base activity decides whether the layout can be set. When it refuses, the rest of
        // the setup is skipped.
        if (!setLayoutView(binding.root)) {
            return
        }

        // Keeps the display on while the trip screen is open.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setTheme(R.style.TranslucentStatusAppTheme)

        // Activity-result launchers must be registered before the activity reaches STARTED, which
        // is why this happens in onCreate.
        editTripLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            tripPresenter.dismissDialog()
        }
        paymentLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            tripPresenter.updateRoutePoints(it?.data?.getParcelableExtra<RoutePointResponse>("address"))
        }

        // On API 21 and above, the nine-patch header is tinted with the background color using
        // multiply mode, and the sheet and strip are offset. Failures here are swallowed, leaving
        // the default background.
        runCatching {
            if (Build.VERSION.SDK_INT >= 21) {
                binding.tripContent.setBackgroundResource(R.drawable.rounded_header_with_shadow)
                val background = binding.tripContent.background
                if (background != null && background is NinePatchDrawable) {
                    background.setTint(ContextCompat.getColor(this, R.color.BackgroundColor))
                    background.setTintMode(PorterDuff.Mode.MULTIPLY)
                }

                ViewUtils.setTopMargin(binding.tripContent, dpToPx(this, 36))
                binding.strip.translationY = dpToPx(this, 24).toFloat()
            } else {
                binding.tripContent.setBackgroundResource(R.drawable.rounded_bottom_sheet)
            }
        }

        // A restored state wins over the intent. Otherwise a deep link with action=call sets the
        // call request first, and each extra, defaulting to the current value, can override it. So
        // a link without the extra still requests the call.
        if (savedInstanceState != null) {
            isCallToDriverRequested = savedInstanceState.getBoolean(EXTRA_OPEN_CALL_TO_DRIVER_DIALOG)
            isEditOrderRequested = savedInstanceState.getBoolean(EXTRA_OPEN_EDIT_ORDER)
            isSberbank = savedInstanceState.getBoolean(EXTRA_IS_SBERBANK)
            isFromRideCreation = savedInstanceState.getBoolean(EXTRA_RIDE_CREATED)
            collapseBottomSheet = savedInstanceState.getBoolean(EXTRA_COLLAPSE_BOTTOMSHEET)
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

            isCallToDriverRequested = intent?.getBooleanExtra(EXTRA_OPEN_CALL_TO_DRIVER_DIALOG, isCallToDriverRequested) ?: isCallToDriverRequested
            isEditOrderRequested = intent?.getBooleanExtra(EXTRA_OPEN_EDIT_ORDER, isEditOrderRequested) ?: isEditOrderRequested
            isSberbank = intent?.getBooleanExtra(EXTRA_IS_SBERBANK, isSberbank) ?: isSberbank
            isFromRideCreation = intent?.getBooleanExtra(EXTRA_RIDE_CREATED, isFromRideCreation) ?: isFromRideCreation
            collapseBottomSheet = intent?.getBooleanExtra(EXTRA_COLLAPSE_BOTTOMSHEET, collapseBottomSheet) ?: collapseBottomSheet
        }

        // tripPresenter must already be set at this point because the status is read here.
        tripAnalytics.trackStatusUpdate(true, tripPresenter.getStatus())

        (tripPresenter as? Presenter)?.createJob(this, intent)
    }

    override fun onDestroy() {
        // Both launchers are released, the presenter job is cancelled and map events are detached
        // before the base teardown.
        editTripLauncher?.unregister()
        paymentLauncher?.unregister()

        (tripPresenter as? Presenter)?.getJob()?.cancel()
        mapView?.setMapEventListener(null)
        // The last car position is handed to the presenter: the stopped animator's position if it
        // is running, or else the marker's position. The elvis branch runs only when there is no
        // animator, because let on a present animator yields Unit even when it is idle.
        tracker?.let {
            if (it.isRunning) tripPresenter.updateLocation(it.stopAnimation())
        } ?: nearCarMarker?.let {
            tripPresenter.updateLocation(MapUtils.getMarkerLocation(it))
        }
        bottomSheetBehavior?.removeBottomSheetCallback(bottomSheetCallback)
        // Unregistering an observer that was never registered throws, so the call is wrapped.
        runCatching { auctionOffersAdapter?.unregisterAdapterDataObserver(offersObserver) }
        super.onDestroy()
    }

    override fun onLocationUpdated(l: Location?) {
        super.onLocationUpdated(l)
        // Once a track order has been loaded, each location update refreshes the my-location
        // marker and re-applies follow mode without animation.
        if (isFollowingLocation) {
            onMapReady()
            onFollowModeChanged(false)
        }

        if (l != null) {
            // The location button follows whether this update carries a location.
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
            handleIntent(intent)
        }
    }

    /**
     * An empty result, from an interrupted request, is ignored. Only code 101 and the location
     * request code are tracked and passed to the base class; other codes never reach it.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (grantResults.isEmpty()) {
            return
        }

        if (requestCode == 101 || requestCode == BaseActivity.locationPermissionRequestCode) {
            tripAnalytics.trackPermissionResult(permissions, grantResults, javaClass.simpleName)
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Saves the trip id (-1 without a status), the launch flags and the current zoom level. The
     * centered flag is always written as false.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putLong(EXTRA_RIDE_ID, tripPresenter.getStatus()?.id ?: -1)
        outState.putBoolean(EXTRA_RIDE_CREATED, isFromRideCreation)
        outState.putBoolean(EXTRA_COLLAPSE_BOTTOMSHEET, collapseBottomSheet)
        outState.putBoolean(EXTRA_OPEN_CALL_TO_DRIVER_DIALOG, isCallToDriverRequested)
        outState.putBoolean(EXTRA_OPEN_EDIT_ORDER, isEditOrderRequested)
        outState.putBoolean(EXTRA_IS_SBERBANK, isSberbank)
        outState.putBoolean(EXTRA_IS_DRIVER_CENTERING, isDriverCentering)

        outState.putBoolean(EXTRA_WAS_ZOOMED, wasZoomed)
        outState.putBoolean(EXTRA_WAS_CENTERED, false)
        outState.putDouble(EXTRA_CURRENT_ZOOM_LEVEL, getZoomLevel())

        super.onSaveInstanceState(outState)
    }

    /**
     * Start handling waits for the presenter job. While the job runs, or for another presenter
     * type, processOnStart is not called here.
     */
    override fun onStart() {
        super.onStart()
        val presenter = tripPresenter as? Presenter
        if (presenter != null && presenter.isJobCompleted()) {
            processOnStart()
        }
    }

    /**
     * Once the job is done, the presenter gets showCallScreen and the last car position. The car
     * marker is hidden and moved to the zero location, so a later start does not briefly show a
     * stale car.
     */
    override fun onStop() {
        val presenter = tripPresenter as? Presenter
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
        // The title switches between the empty and non-empty wording before the adapter gets the
        // new list.
        val offers = tripPresenter.getAuctionOffers()
        updateAuctionTitle(offers.isEmpty())
        auctionOffersAdapter?.updateOffers(offers)
    }

    /**
     * Returns the options to the caller with result code 200 for a repeat and 201 otherwise, then
     * finishes.
     */
    override fun recreateOrder(repeat: Boolean, services: ArrayList<Option>?, comment: String?, otherPhone: String?, deliveryInfo: DeliveryInfo?) {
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

    /**
     * Null hides both chips and clears their listeners. A first dialog without a button name opens
     * by itself, as auto-started, instead of getting a chip. The second dialog only ever appears
     * as a chip.
     */
    override fun showServices(dialogs: List<ServicesDialog?>?) {
        if (dialogs == null) {
            ViewUtils.gone(binding.servicesButton1)
            ViewUtils.gone(binding.servicesButton2)

            binding.servicesButton1.setOnClickListener(null)
            binding.servicesButton2.setOnClickListener(null)
            return
        }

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
    private var zoomApplied = false

    override fun performRetry() {
        // -1 is sent when there is no status.
        FeedBackActivity.start3(this, tripPresenter.getStatus2()?.id ?: -1L)
    }

    /**
     * Options are shown only when facilities, comment or phone exist. Otherwise the sheet has no
     * title or options, confirms with "send" and hides the header divider. The header's input is
     * prefilled with the title, and its text is read when confirming, so etInput is assigned
     * before show.
     */
    override fun showOrderOptions(
        title: String?,
        comment: String?,
        phone: String?,
        facilities: MutableList<Option>?,
        deliveryInfo: DeliveryInfo?
    ) {
        var etInput: EditText? = null
        val hasOptions =
            !facilities.isNullOrEmpty() || !comment.isNullOrEmpty() || !phone.isNullOrEmpty()

        val factory = OptionsBottomSheet.factory
        factory.create(
            if (hasOptions) getString(R.string.ExtraOptions) else null,
            deliveryInfo,
            if (hasOptions) ArrayList(facilities.orEmpty()) else ArrayList<Option>(),
            comment,
            phone,
            getString(if (hasOptions) R.string.AddToFavorites else R.string.send),
            object : OptionsBottomSheet.Callbacks {
                override fun onOptionsSelected(
                    options: ArrayList<Option>,
                    comment: String?,
                    phone2: String?,
                    deliveryInfo: DeliveryInfo?
                ) {
                    // Only the header input's text, the options and the delivery info are
                    // submitted. The comment and phone passed to this callback are not.
                    tripPresenter.submitOrder(etInput?.text?.toString().orEmpty(), options, deliveryInfo)
                }

                override fun onDismiss() {}
            }
        ).apply {
            val v = View.inflate(this@TripActivity, R.layout.view_bottom_options_input_header, null)
            if (!hasOptions) {
                ViewUtils.hide(v.findViewById(R.id.divider))
            }
            etInput = v.findViewById(R.id.etInput)
            etInput?.setHint(R.string.TitleRide)
            etInput?.setText(title)
            setCustomView(v)
            show(supportFragmentManager, "extra_options")
        }
    }

    override fun showTripTitle() {
        binding.driverPhotoFrame?.let { ViewUtils.hide(it) }
    }

    override fun onNegativeClick(instance: EditTextDialog, listenerId: Int) {
        instance.dismiss()
    }

    /**
     * The snackbar's "describe" action opens showOrderOptions with the caption as the prefilled
     * title, unless an extra-options sheet is already present.
     */
    override fun showMessageDialog(title: String?, caption: String?) {
        SnackbarManager.show(
            createSnackbar(title ?: getString(R.string.Done), 0)?.setAction(
                getString(R.string.describe).uppercase(), object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (!isTagShown("extra_options")) {
                            showOrderOptions(caption, null, null, null, null)
                        }
                    }
                }
            )?.setActionTextColor(
                AppUtils.resolveThemeInt(
                    this@TripActivity, R.attr.SnackActionTextColor, Color.WHITE
                )
            )
        )
    }

    override fun onPositiveClicked(instance: ExtraOptionsDialog, listenerId: Int) {
        // Positive and negative on the extra-options dialog both only log and clear the guard.
        // Neither changes options.
        tripAnalytics.trackServicesShown(servicesDialog)
        servicesDialog = null
        instance.dismiss()
    }

    /**
     * Applies the zoom and the focus at most once each per activity. A trip reported as not
     * finished focuses its first point. Any other status, including none, focuses the last point
     * or, without one, the first.
     */
    override fun onRouteCleared() {
        super.onRouteCleared()
        if (!zoomApplied) {
            zoomApplied = true
            zoomLevel = 17.0
            mapView?.setZoom(zoomLevel.toFloat(), 0f)
        }

        if (!focusApplied && (firstPoint != null || lastPoint != null)) {
            focusApplied = true
            mapView?.setFocusPos(
                MapUtils.locationToMapPos(
                    if (tripPresenter.getStatus2()?.isFinished == false) {
                        firstPoint!!
                    } else {
                        if (lastPoint != null) lastPoint!! else firstPoint!!
                    }
                ).also {
                    focusPos = it
                }, 0f
            )
        }
    }

    /**
     * The follow-up action snackbar appears when the first snackbar is dismissed. On success with
     * show, it offers the profile screen and finishes this one only if that screen opened. On
     * failure, the second message shows when present.
     */
    override fun showDoubleSuccess(response: SuccessDoubleMessageResponse?, show: Boolean) {
        if (response != null) {
            showSnackDefaults(response.message, callback = object : Snackbar.Callback() {
                override fun onDismissed(snackbar: Snackbar, event: Int) {
                    super.onDismissed(snackbar, event)
                    if (response.success) {
                        if (show) {
                            showActionSnackbar(
                                getString(R.string.email_can_save),
                                getString(R.string.open_update_link),
                                object : View.OnClickListener {
                                    override fun onClick(view: View) {
                                        if (handleNewIntent(
                                                Intent(this@TripActivity, ProfileActivity::class.java)
                                            )
                                        ) {
                                            finish()
                                        }
                                    }
                                })
                        }
                    } else if (!TextUtils.isEmpty(response.message2)) {
                        showStatusMessage(response.message2)
                    }
                }
            })
        } else {
            showStatusMessage(getString(R.string.ConnectionErrorMsg))
        }
    }

    override fun onNegativeClicked(instance: ExtraOptionsDialog, listenerId: Int) {
        tripAnalytics.trackServicesShown(servicesDialog)
        servicesDialog = null
        instance.dismiss()
    }

    /**
     * Without a device location nothing happens. When the car marker is absent or still at the
     * empty position and the route has no first point, the map zooms to 17 (only before
     * onRouteCleared has zoomed) and focuses the device location, animated in 0.3 s or at once.
     */
    override fun onFollowModeChanged(animate: Boolean) {
        super.onFollowModeChanged(animate)
        val pos = locationCenter.getCurrentLocation() ?: return
        if (driverMarker == null || MapUtils.isEmptyMapPos(driverMarker!!.geometry.centerPos)) {
            if (firstPoint == null) {
                if (!zoomApplied) {
                    mapView?.let {
                        it.setZoom(17f, 0f)
                        updateDrivers(it, drivers, false)
                    }
                }
                mapView?.setFocusPos(
                    MapUtils.locationToMapPos(pos).also {
                        focusPos = it
                    },
                    if (animate) 0.3f else 0f
                )
            }
        }
    }

    override fun showSuccessInfo(response: SuccessMessageResponse?) {
        if (response != null) {
            showStatusMessage(response.message)
        } else {
            showStatusMessage(getString(R.string.ProgramErrorMsg))
        }
    }

    override fun onDismiss4() {
        showStatusMessage(getString(R.string.ProgramErrorMsg))
    }

    /**
     * Acts only while the waiting panel is present: it clears the container, logs and asks the
     * presenter for the driver info.
     */
    override fun showTripStart() {
        if (orderPanel != null) {
            binding.popupPanel.removeAllViews()
            orderPanel = null
            tripAnalytics.trackOrderFinished()
            tripPresenter.showDriverInfo()
        }
    }

    override fun showPhone(driverEvp: String?) {
        // A null text hides the line; otherwise it is rendered as HTML.
        if (driverEvp != null) {
            binding.driverEvp.text = StringExtension.fromHtml(driverEvp)
            ViewUtils.show(binding.driverEvp)
        } else {
            ViewUtils.hide(binding.driverEvp)
        }
    }

    override fun onReasonClicked(item: KeyValue) {
        // Reason key "0" does not cancel; it only asks the presenter to hide the keyboard. Any
        // other reason shows the cancelling loader and cancels with that reason.
        if ("0" == item.key) {
            tripPresenter.hideKeyboard()
        } else {
            showLoader(getString(R.string.CancellingOrderMsg))
            tripAnalytics.trackOptionSelected(item)
            tripPresenter.cancelTrip(item)
        }
    }

    /**
     * The payment block is measured unconstrained, since MeasureSpec 0 is UNSPECIFIED with size 0.
     * Its height decides how many leading points get extra end padding equal to its width. With a
     * 120 px block and 50 px rows, rows 0 to 2 are padded (running heights 0, 50 and 100 are all
     * at most 120), and from row 3 on, at 150, they are not.
     */
    override fun showRoutePoints(route: List<RoutePointResponse?>) {
        binding.routeInfoContainer.removeAllViews()
        //Force child to count it's actual size
        binding.orderPayment.measure(0, 0)
        val withinCardViewSize = binding.orderPayment.measuredHeight

        var childHeight = 0
        for ((index, p) in route.withIndex()) {
            val firstItem = index == 0
            val pointView = View.inflate(this, R.layout.simple_route_point_layout, null)
            pointView.findViewById<TextView>(R.id.point_text).apply {
                text = p?.formatTitle(authPresenter.user?.location?.id)
                TypefaceHelper.applyDefaultStyle(this)
            }
            pointView.findViewById<ImageView>(R.id.point_icon).apply {
                setImageDrawable(
                    ContextCompat.getDrawable(
                        this@TripActivity,
                        if (index == 0) R.drawable.ic_white_dot_12dp else R.drawable.ic_yellow_dot_12dp
                    )
                )
            }
            //based on tariff -> turn on the comments visibility
            val courier = tripPresenter.getTariff()?.isCourierOrPurchase() ?: false
            // Comments show under the first point, or under every point for courier and purchase
            // tariffs. Courier points also get the presenter's time text, which is hidden when
            // null.
            val withComment = index == 0 || courier
            val commentBlank = p?.subtitleWithComment(withComment).isNullOrBlank()
            pointView.findViewById<TextView>(R.id.point_comment).apply {
                if (!commentBlank) {
                    text = p?.subtitleWithComment(withComment)
                    ViewUtils.show(this)
                    TypefaceHelper.applyCommentStyle(this)
                } else {
                    ViewUtils.hide(this)
                }
            }

            if (courier) {
                val deliveryInfo = pointView.findViewById<TextView>(R.id.delivery_info)
                val info = tripPresenter.getTimeText(firstItem)
                if (info != null) {
                    ViewUtils.show(deliveryInfo)
                    deliveryInfo.text = info
                } else {
                    ViewUtils.hide(deliveryInfo)
                }
            }

            if (childHeight <= withinCardViewSize) {
                pointView.measure(0, 0)
                childHeight += pointView.measuredHeight
                ViewCompat.setPaddingRelative(
                    pointView, ViewCompat.getPaddingStart(pointView), pointView.paddingTop,
                    // keep the text clear of the payment block
                    ViewCompat.getPaddingEnd(pointView) + binding.orderPayment.measuredWidth, pointView.paddingBottom
                )
                pointView.layoutParams =
                    ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            binding.routeInfoContainer.addView(pointView)
        }
    }

    /**
     * Only while the review panel is current: the container is cleared and the presenter shows the
     * driver info again.
     */
    fun clearTripPanel() {
        if (bottomPanel != null) {
            binding.popupPanel.removeAllViews()
            bottomPanel = null
            tripPresenter.showDriverInfo()
        }
    }

    override fun getContext(): Context {
        return this
    }

    override fun isEditable(): Boolean {
        return false
    }

    // region The screen's helpers under the names its code calls
    private var zoom: Double by this::zoomLevel
    /**
     * Helper aliases follow. zoom above reads and writes zoomLevel through property delegation, so
     * both names share one value.
     */
    internal var tripDistance: Float = 0f
    private var controlsStateSet = false
    private var expandRequested = false
    private var copyrightShown = false
    private val hiddenDialogCodes: MutableList<String>? = null
    /**
     * True only while the status reports an auction in progress. A null status counts as no
     * auction.
     */
    private val auctionOpen: Boolean get() = tripPresenter.getStatus()?.isAuctionInProgress == true
    /**
     * A null status counts as not active, so the my-location button does nothing then.
     */
    private val isTripActive: Boolean get() = tripPresenter.getStatus()?.isClosed == false
    /** The driver's position, that following and the map's fit center on. */
    internal val location: Location? get() = currentLocation
    internal val bottomSheet: BottomSheetBehavior<*>? get() = bottomSheetBehavior
    internal val bottomInset: Int get() = getBottomInset()
    internal val offersDelegate: AuctionOffersAdapter? get() = auctionOffersAdapter
    internal val trackLayer: VectorLayer? get() = tempLayer
    internal val mapRouteLayer: VectorLayer? get() = routeLayer
    internal val mapPosition: MapPos? get() = focusPos
    internal val routePoints get() = tripPresenter.getStatus()?.routeEx
    private val driverMarker: Marker? get() = nearCarMarker
    private val orderDetails: MarkerRouteMotionAnimator? get() = tracker
    /**
     * The property's getter would compile to the same JVM name as isMapReady(), so the getter is
     * renamed.
     */
    @get:JvmName("mapReadyNow")
    private val isMapReady: Boolean get() = isMapReady()

    /**
     * Ready means both the map view and the route layer exist.
     */
    internal fun isMapReady(): Boolean = mapView != null && routeLayer != null
    private fun getBottomSheet() = bottomSheetBehavior
    internal fun getBottomSheetOffset() = bottomSheetOffset
    internal fun setBottomSheetOffset(offset: Float) {
        bottomSheetOffset = offset
    }
    /** The user chose a zoom: track updates keep it. */
    internal fun setZoomChanged(changed: Boolean) {
        keepZoom = changed
    }
    /**
     * Draws only when redraw is true, in a coroutine using the current track order.
     */
    internal fun drawRoute(mapView: MapView, route: List<RoutePointResponse?>?, redraw: Boolean) {
        if (redraw) launch { drawRoute(mapView, route, tripPresenter.getTrackOrder()) }
    }
    private suspend fun drawTrack(mapView: MapView?, route: List<RoutePointResponse?>?, order: TrackOrder?) = drawRoute(mapView, route, order)
    private fun resolveStatusText(status: Status?, order: TrackOrder?) = getRoadForStatus(status, order)
    /**
     * The zoomLevel property's getter already has the JVM name getZoomLevel, so this function is
     * renamed to avoid a signature clash.
     */
    @JvmName("currentZoomLevel")
    private fun getZoomLevel(): Double = zoomLevel
    private fun isCopyrightShown() = copyrightShown
    private fun setCopyrightShown(shown: Boolean) {
        copyrightShown = shown
    }
    /**
     * Drops the view to half alpha, then fades it back to full over 300 ms.
     */
    private fun flashView(view: View) {
        view.alpha = .5f
        view.animate().alpha(1f).setDuration(300).start()
    }
    private fun isActivityActive() = isScreenActive()
    /**
     * All four tag checks only test that a fragment with the tag exists, whether or not it is
     * visible yet.
     */
    private fun isFragmentAdded(tag: String) = supportFragmentManager.findFragmentByTag(tag) != null
    private fun isFragmentShown(tag: String) = isFragmentAdded(tag)
    private fun checkFragmentAdded(tag: String) = isFragmentAdded(tag)
    private fun isTagShown(tag: String) = isFragmentAdded(tag)
    /**
     * Dismisses allowing state loss, so it also works after the state has been saved.
     */
    private fun hideDialogByTag(tag: String) {
        (supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dismissAllowingStateLoss()
    }
    internal fun showFragment(manager: FragmentManager, dialog: DialogFragment, tag: String) = showFragmentSafely(manager, dialog, tag)
    private fun showDialogFragment(manager: FragmentManager, dialog: DialogFragment, tag: String) = showFragmentSafely(manager, dialog, tag)
    private fun isDialogShown(listenerId: Int) = isDialogShowing(listenerId)
    private fun handleAdapterEvent(listener: AlertDialogFragment.Listener, context: Context, message: Int, listenerId: Int) =
        showOkCancel(listener, message, listenerId)
    private fun showSnack(message: String?, duration: Int) = showSnackDefaults(message, duration)
    private fun showMessage(message: String?, duration: Int, callback: Snackbar.Callback?) = showSnackDefaults(message, duration, callback)
    private fun showMessage(context: Context, text: String?, long: Boolean) = BaseView.showToast(context, text, long)
    private fun showMessageResource(context: Context, message: Int, long: Boolean) = BaseView.showMessage(context, message, long)
    /**
     * The plain listener is adapted to the base lambda form, receiving the root view as the
     * clicked view.
     */
    private fun showSnackWithAction(message: String?, action: String?, listener: View.OnClickListener) =
        showSnackWithAction(message, action) { listener.onClick(binding.root) }
    private fun showActionSnackbar(message: String?, action: String?, listener: View.OnClickListener) =
        showSnackWithAction(message, action, listener)
    private fun showProgress(text: String?) = showLoader(text)
    private fun hideRatingPanel() = hideDialog()
    /**
     * The animate argument is ignored, and the hide is always forced with the status's current
     * command.
     */
    private fun hidePayToDriver(animate: Boolean) = hidePay2DriverFloating(tripPresenter.getStatus()?.pay2Driver, true)
    private fun refreshPay2Driver(pay2Driver: Pay2Driver?) = showPay2DriverFloating(pay2Driver)
    /** The sheet collapsed: the floating pay button never shows then. */
    internal fun applyDriverPayment(pay2Driver: Pay2Driver?) = hidePay2DriverFloating(pay2Driver)
    internal fun updateDriverPayment(pay2Driver: Pay2Driver?) = showPay2DriverFloating(pay2Driver)
    internal fun updateState() = showMapControls()
    internal fun hideMapControls() = showMapControlsAnimated()
    internal fun refreshReview() = updateContentPadding()
    internal fun refreshTrip() = updateContentPadding()
    internal fun dismissDialogs() = hideDialog()
    /** The map is made once the screen has settled (a second after its views, or when the sheet moves). */
    internal fun updateStatusBar() = createMap()
    /**
     * A zoom button's release refreshes the enabled state of both buttons for the map's new zoom.
     */
    internal fun animateViews(mapView: MapView?, zoomIn: View, zoomOut: View) = updateZoomButtons(mapView, zoomIn, zoomOut)
    private fun updateMapVisibility(mapView: MapView?, zoomIn: Boolean) = zoomContinuously(mapView, zoomIn)
    private fun setupMap(mapView: MapView?) = stopZoom(mapView)
    private fun setMapCenterPos(pos: MapPos?) {
        focusPos = pos
    }
    private fun updateCategory(visible: Boolean, categoryCode: String? = null) = showCategoryIcon(visible, categoryCode)
    private fun updateHeaderState(visible: Boolean) = showCategoryIcon(visible)
    /**
     * Because onRouteCleared zooms and focuses only once, later camera resets do nothing.
     */
    private fun resetMapCamera() = onRouteCleared()
    private fun updateCarMarker(visible: Boolean) {
        nearCarMarker?.isVisible = visible
    }
    private fun refreshBottomSheetPeek() = updateBottomSheetPeekHeight()
    /**
     * Chain: reloadRoute to selectDestination to launchPayment, whose result delivers an address
     * to presenter.updateRoutePoints.
     */
    private fun reloadRoute() = selectDestination()
    private fun selectDestination() = launchPayment()
    private fun editTrip() = tripPresenter.editOrder()
    private fun openCallToDriverDialog() = callTripQrPhone()
    internal fun showCallDriverDialog() = callTripQrPhone()
    /** The call button: the loader shows while the presenter loads the contacts, then the sheet opens. */
    private fun callTripQrPhone() {
        // Both call entry points first show the loader, then ask the presenter for contacts.
        // showCallContacts finishes the flow.
        hideTripViews()
        tripPresenter.loadCallContacts()
    }
    private fun setChatHasUnread(unread: Boolean) = updateBadge(unread)
    private fun openTripChat() {
        tripAnalytics.trackChatOpened()
        tripPresenter.getStatus()?.let { ChatActivity.start(this, it.id) }
    }
    private fun shareTrip() {
        tripAnalytics.onShareClick()
        // Without a track URL nothing is shared.
        val url = tripPresenter.getStatus()?.trackUrl ?: return
        val sendIntent = Intent(Intent.ACTION_SEND).apply {
            putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name_long))
            putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.share_track), url))
            type = "text/plain"
        }
        startActivity(Intent.createChooser(sendIntent, null))
    }
    /** SOS: the presenter loads the emergency contacts and the contacts sheet opens with them. */
    private fun showSosDialog() = tripPresenter.setCancelEnabled(true)
    private fun hideMoneyDialog() {
        binding.popupPanel.removeAllViews()
        orderPanel = null
    }
    private fun closeReviewPanel() = clearTripPanel()
    private fun handleEmail(email: String?) = showEmailReceiptDialog(email)
    private fun openLink(link: LinkItem) {
        openUrl(link.url)
    }
    /** Opens the screen; true when it opened. */
    private fun handleNewIntent(intent: Intent): Boolean = runCatching { startActivity(intent) }.isSuccess
    /**
     * Creates a fresh cancel-click handler with no debounce delay, and show triggers it directly
     * as if the cancel button had been clicked.
     */
    private fun getCancelReasonsPanel() = CancelReasonsClick(0L, this)
    private fun CancelReasonsClick.show(animate: Boolean) = onDebouncedClick(binding.fabCancel)

    override fun hideProgress() = hideLoader()

    /**
     * The ticket number appears as a status snackbar.
     */
    override fun showTicketNumber(number: String) = showStatusMessage(number)

    /**
     * Delegates to the presenter's suspending ticket-type fetch.
     */
    override suspend fun loadTicketTypes() = tripPresenter.getTicketTypes()
    // endregion
}
