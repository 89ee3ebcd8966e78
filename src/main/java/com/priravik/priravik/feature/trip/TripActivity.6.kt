package com.priravik.priravik.feature.trip

import android.animation.ObjectAnimator
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.base.R
import com.priravik.base.binding.TripBinding
import com.priravik.priravik.dialogs.EditTextDialog
import com.priravik.priravik.dialogs.ExtraOptionsDialog
import com.priravik.priravik.common.listeners.DebouncedClickListener
import com.priravik.priravik.map.animation.BaseView
import com.priravik.priravik.analytics.OrderScreenEvents
import com.priravik.priravik.base.BaseMapActivity
import com.priravik.priravik.injection.misc.TripListeners
import com.priravik.priravik.injection.session.MeetPointDialog
import com.priravik.priravik.extensions.makeGone
import com.priravik.priravik.extensions.makeInvisible
import com.priravik.priravik.extensions.makeVisible
import com.priravik.priravik.feature.photo.ViewPhotoActivity
import com.priravik.priravik.feature.ticket.TicketActivity
import com.priravik.priravik.feature.trip.auction.AuctionOffersAdapter
import com.priravik.priravik.feature.trip.call.CallMethodsBottomSheet
import com.priravik.priravik.feature.trip.cancel.CancelReasonsPanel
import com.priravik.priravik.feature.trip.paycommand.PayCommandSheet
import com.priravik.priravik.feature.trip.review.ReviewTripActivity
import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.struct.Ticket
import com.priravik.priravik.ui.widgets.TextAccentButton
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util.dpToPx
import com.priravik.priravik.utils.typeface.TypefaceHelper
import jp.wasabeef.recyclerview.animators.SlideInUpAnimator
import ru.priravik.tools.ui.PaddingItemDecoration

class TripActivity : BaseMapActivity(), TripView2, EditTextDialog.Listener,
    ExtraOptionsDialog.OptionsDialogListener,
    CancelReasonsPanel.CancelReasonsPanelCallbacks, TripListeners.Listener,
    PayCommandSheet.PayCommandListener, MeetPointDialog.MeetPointCallback,
    CallMethodsBottomSheet.Listener, AuctionOffersAdapter.Listener {

    protected lateinit var tripPresenter: TripView
    protected lateinit var tripAnalytics: OrderScreenEvents
    private lateinit var binding: TripBinding
    private var launchRequested: Boolean = false
    private var mapContainer: ViewGroup? = null
    private var awaitingResult: Boolean = false
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var editOrderRequested: Boolean = false
    private var auctionOffersAdapter: AuctionOffersAdapter? = null
    private var itemObserver = ItemObserver()
    private var autoStartPending: Boolean = false
    private var blinkAnimator: ObjectAnimator? = null;
    private val bottomSheetCallback = TripBehaviorCallback()

    companion object {

    }

    override fun onError(e: Exception) {
        super.onError(e)

        hideLoader()
        // The error message is shown and the screen closed only while online. Offline, the screen
        // stays open after the loader is hidden.
        if (networkManager.isConnected()) {
            showSnackDefaults(getString(R.string.ProgramErrorMsg), -1)
            finish()
        }
    }

    override fun showTicket(ticket: Ticket) {
        TicketActivity.startWithTicket(this, ticket)
    }

    override fun setRefreshEnabled(visible: Boolean) {
        if (visible) {
            makeVisible(binding.fabFeedbackLoader)
            // The button is made invisible rather than gone, so it keeps its space while the
            // loader spins.
            makeInvisible(binding.fabFeedback)
        } else {
            makeGone(binding.fabFeedbackLoader)
            makeVisible(binding.fabFeedback)
        }
    }

    override fun setControlsState(hideable: Boolean, forcePeek: Boolean, showFab: Boolean) {
        // Posted to the sheet view so that it runs after pending layout. Dialogs are dismissed and
        // the peek is refreshed even when the early return below is taken.
        binding.tripContent.post(
            object : Runnable {
                override fun run() {
                    dismissDialogs()
                    refreshBottomSheetPeek()

                    if (this@TripActivity.hideable && !forcePeek) {
                        return
                    }

                    controlsStateSet = true
                    if (hideable || auctionOpen) {
                        val auctionState = if (auctionOpen) bottomSheetBehavior?.state else null
                        val bottomSheetCollapsed: Boolean = auctionState == BottomSheetBehavior.STATE_COLLAPSED
                        expandRequested = false
                        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                        makeGone(binding.footer)
                        if (bottomSheetCollapsed) {
                            val state = bottomSheetBehavior?.state
                            if (state != null) {
                                bottomSheetCallback.onStateChanged(binding.tripContent, state)
                            }
                        }
                    } else {
                        val bt = bottomSheetBehavior
                        bt?.state = BottomSheetBehavior.STATE_HALF_EXPANDED
                        if (showFab) makeVisible(binding.footer)
                    }
                }
            })
    }

    override fun showRouteInfo(photoUrl: String, driverName: String?) {
        ViewPhotoActivity.start(this, photoUrl, driverName, binding.driverPhoto)
    }

    override fun showStatusText(text: String?) {
        // The call button is enabled even when the text is null or blank. Only non-blank text is
        // shown.
        binding.fabCall.isEnabled = true
        text?.let {
            if (it.isNotBlank()) showStatusMessage(it)
        }
    }

    override fun initViews() {
        super.initViews()
        // The launch request is consumed once and carried forward as autoStartPending.
        if (launchRequested) {
            launchRequested = false
            autoStartPending = true
        }

        // The call dialog is posted only if the first timestamp has passed. Otherwise the flag is
        // cleared so that it cannot fire on a later pass.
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

        setProgressBar(binding.loader.loaderView)
        progressBar?.apply {
            ViewCompat.setElevation(this, dpToPx(8).toFloat())
        }

        bottomSheetBehavior = BottomSheetBehavior.from(binding.tripContent)
        bottomSheetBehavior?.apply {
            setPeekHeight(0)
            state = BottomSheetBehavior.STATE_COLLAPSED
            setExpandedOffset(dpToPx(64))
            addBottomSheetCallback(bottomSheetCallback)
        }
        binding.let {
            it.tripStatus.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The cast and the clipboard access may throw. The confirmation is shown only
                    // when a clipboard is available.
                    try {
                        val clipboard: ClipboardManager? =
                            getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                        val tv = v as TextView
                        val s = tv.text.toString()
                        if (s.isNotBlank()) {
                            // The #plate# placeholder becomes the car number, or is removed when
                            // no number is known.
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
        if (Build.VERSION.SDK_INT >= 19) {
            val statusBarSize = AppUtils.getStatusBarHeight(this)
            val topMarginOffset = TopMarginOffset(statusBarSize)
            topMarginOffset.applyTopMargin(binding.zoomControls.root)
            topMarginOffset.applyTopMargin(binding.popupPanel)
            val layoutParams = binding.toolbarTopGuideline.layoutParams
            val layoutParams2 = layoutParams as? ConstraintLayout.LayoutParams?
            if (layoutParams2 != null) {
                // The toolbar guideline is pushed down by the status bar height, so 56px with a
                // 24px bar becomes 80px. The layout params are set back so the change takes
                // effect.
                layoutParams2.guideBegin = layoutParams2.guideBegin + statusBarSize
                binding.toolbarTopGuideline.setLayoutParams(layoutParams2)
            }
            bottomSheetBehavior?.apply {
                // The sheet's status bar height is added here, on top of the 64dp used earlier.
                // For example, at density 2 with a 48px bar, the value is 128 + 48 = 176px.
                setExpandedOffset(dpToPx(64) + statusBarSize)
            }
        }

        updateContentPadding()

        // After one second, if the map is still absent and the screen is active, the status bar is
        // updated.
        binding.mapPanel.postDelayed(object : Runnable{
            override fun run() {
                if (mapView == null && isScreenActive()) {
                    updateStatusBar()
                }
            }
        }, 1000)

        binding.auctionOffers.apply {
            itemAnimator = SlideInUpAnimator(OvershootInterpolator(1.0f))
            addItemDecoration(PaddingItemDecoration(0, dpToPx(8), dpToPx(8)))
            layoutManager = TripLayoutManager(this@TripActivity, this@TripActivity)
            // Without time sync info, both timestamps passed to the adapter are 0.
            val timeSyncInfo = authPresenter.getTimeSyncInfo()
            auctionOffersAdapter = AuctionOffersAdapter(this@TripActivity,
                tripPresenter.auctionOffers, this@TripActivity, timeSyncInfo?.localTimestamp ?: 0
                , timeSyncInfo?.serverTimeStamp ?: 0).apply {
                // registering an observer that is already registered throws
                runCatching {
                    registerAdapterDataObserver(itemObserver)
                }
            }
            adapter = auctionOffersAdapter
        }

        binding.footer.setCallbacks(object :TextAccentButton.Callbacks{
            override fun onSectionClick(sectionIndex: Int) {
                // Section 0 maps to ActionClickListener(false) and section 1 to true. Any other
                // index is ignored.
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

    override fun onPositiveClick(instance: EditTextDialog, listenerId: Int, result: String?) {
        // Only listenerId 7 is handled. Dialogs with other ids are left open.
        if (listenerId == 7) {
            instance.dismiss()

            if (result != null && result.isNotBlank()) {
                tripPresenter.showToast(result)
            }
        }
    }

    override fun onDecline(offerId: String) {
        tripPresenter.openUrl(offerId)
        tripAnalytics.trackRatingChosen(tripPresenter.auctionOffers.size)
    }

    override fun onTicketTypeSelected(type: KeyValue) {

        if (type.key == "6") {
            // For ticket type 6, if calling is not allowed and either timestamp has passed, the
            // trip state is refreshed and no ticket is opened.
            if(!tripPresenter.isCallAllowed(this, tripPresenter.status?.id)
                && (tripPresenter.status!!.isFirstTimestampPassed() || tripPresenter.status!!.isSecondTimestampPassed())) {
                refreshTripState()
                return
            }
        }

        // When there is no status, -1 is passed as the trip id.
        TicketActivity.startNewTicket(this, tripPresenter.status?.id ?: -1L, type, true)
    }

    override fun showTripEnded() {
        showFragmentSafely(supportFragmentManager, TripListeners.newInstance(this), "ticket_types")
    }

    override fun setLoading(visible: Boolean) {
        if (visible) {
            showLoader(getString(R.string.webview_loading))
        } else {
            hideLoader()
        }
    }

    inner class ReviewClickListener(private val condition: Boolean) : DebouncedClickListener(1000) {
        override fun onDebouncedClick(v: View) {
            refreshStatus()
            tripAnalytics.trackTimeToggle(condition)
            if(tripPresenter.isChangeAllowed(condition)) {
                showLoader(getString(R.string.saving_review))
                tripPresenter.setButtonEnabled(condition)
            } else {
                // A missing status opens the review with -1 as the trip id.
                ReviewTripActivity.start(this@TripActivity, tripPresenter.status?.id ?: -1L, condition)
                tripAnalytics.trackOrderBack()
            }
        }
    }

    inner class ActionClickListener(private val condition: Boolean) :
        DebouncedClickListener(1000) {
        override fun onDebouncedClick(v: View) {
            tripAnalytics.trackTariffPayment(
                tripPresenter.resolvePaymentMethod(
                    tripPresenter.status
                ), tripPresenter.tariff, condition
            );
            tripPresenter.shareEnabled = condition
        }
    }
}
