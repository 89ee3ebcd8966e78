package com.priravik.priravik.feature.trip

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.carto.core.MapPos
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import com.priravik.base.binding.TripBinding
import com.priravik.priravik.feature.trip.auction.offers.AuctionOffersListener
import com.priravik.priravik.feature.trip.call.CallMethodsBottomSheet
import com.priravik.priravik.feature.trip.cancel.CancelReasonsPanelCallbacks
import com.priravik.priravik.feature.trip.other.TripActivitySnackbarBehavior
import com.priravik.priravik.feature.trip.paycommand.PayCommandListener
import com.priravik.priravik.feature.trip.review.ReviewTripActivity
import com.priravik.priravik.analytics.OrderScreenEvents
import com.priravik.priravik.base.BaseActivity
import com.priravik.priravik.base.BaseMapActivity
import com.priravik.priravik.injection.misc.TripListeners
import com.priravik.priravik.injection.session.MeetPointDialog
import com.priravik.priravik.struct.status.CallContactResponse
import com.priravik.priravik.struct.status.CallMethodResponse
import com.priravik.priravik.struct.status.Pay2Driver
import com.priravik.priravik.dialogs.EditTextDialog
import com.priravik.priravik.dialogs.ExtraOptionsDialog
import com.priravik.priravik.helpers.listeners.DebouncedClickListener
import com.priravik.priravik.util.gone
import com.priravik.priravik.util.isVisible
import com.priravik.priravik.util.visible
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.SnackbarManager
import com.priravik.priravik.util2.dpToPx
import kotlin.math.abs
import ru.priravik.tools.Log

class TripActivity : BaseMapActivity(), TripView2, EditTextDialog.Listener, ExtraOptionsDialog.OptionsDialogListener, CancelReasonsPanelCallbacks, TripListeners.Listener, PayCommandListener, MeetPointDialog.MeetPointCallback, CallMethodsBottomSheet.Listener, AuctionOffersListener {

    companion object

    private lateinit var binding: TripBinding

    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var bottomSheetExpanded = false
    private lateinit var bottomSheetCallback: TripBehaviorCallback

    private var meetPointSnackbar: Snackbar? = null
    private var isHandled = false
    private var animatePeek = false
    private var autoStartPending = false

    private var focusPos: MapPos? = null

    protected lateinit var tripPresenter: TripView

    protected lateinit var tripAnalytics: OrderScreenEvents

    /**
     * Taps within 1000ms of the previous one are ignored.
     */
    inner class ActionClickListener constructor(private val repeat: Boolean) : DebouncedClickListener(1000L) {
        override fun onDebouncedClick(v: View?) {
            tripAnalytics.trackTariffPayment(tripPresenter.resolvePaymentMethod(tripPresenter.status), tripPresenter.tariff, repeat)
            tripPresenter.setShareEnabled(repeat)
        }
    }

    inner class ReviewClickListener constructor(private val repeat: Boolean) : DebouncedClickListener(1000L) {
        override fun onDebouncedClick(v: View?) {
            refreshStatus()
            tripAnalytics.trackTimeToggle(repeat)
            if (tripPresenter.isChangeAllowed(repeat)) {
                showLoader(getString(R.string.saving_review))
                tripPresenter.setButtonEnabled(repeat)
            } else {
                // -1 is passed when there is no order status.
                ReviewTripActivity.start(this@TripActivity, tripPresenter.status?.id ?: -1L, repeat)
                tripAnalytics.trackOrderBack()
            }
        }
    }

    private fun updateBottomSheetPeekHeight() {
        val contentLocation = IntArray(2)
        val titleLocation = IntArray(2)
        binding.tripContent.getLocationOnScreen(contentLocation)
        binding.auctionTitleBottomBarrier.getLocationOnScreen(titleLocation)
        // The peek covers everything from the top of the trip content down to the auction title
        // barrier, plus 16dp. For example, with the content at screen y 400 and the barrier at y
        // 650, the peek is 250px plus 16dp.
        val peek = abs(titleLocation[1] - contentLocation[1]) + dpToPx(16)
        bottomSheetBehavior?.setPeekHeight(peek, animatePeek)

        // The footer is measured unconstrained so its height can be read even before layout. That
        // height then becomes the snackbar margin and part of the minimum height.
        binding.bFooter.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val lp = binding.strip.layoutParams
        val behavior = (lp as? CoordinatorLayout.LayoutParams)?.behavior as? TripActivitySnackbarBehavior
        behavior?.apply {
            bottomMargin = binding.bFooter.measuredHeight
        }

        val minHeight = (binding.tripContent.paddingTop +
                binding.halfStateLineView.measuredHeight +
                (if (binding.pay2driverPanel.isVisible()) binding.pay2driverPanel.measuredHeight else 0) +
                (if (tripPresenter.status?.isClosed == true) binding.bFooter.measuredHeight else dpToPx(32))).toFloat()
        // This is the fraction of the container height at which the toolbar bottom ends.
        val y = binding.toolbarBottomBarrier.y / binding.activityContainer.height
        // keeps the half-expanded sheet below the toolbar
        val half = (minHeight / binding.tripContent.measuredHeight).let {
            // Clamps the ratio so that ratio plus toolbar fraction stays below .99. For example, a
            // ratio of .7 with y .35 becomes .64.
            if (it + y >= .99f) .99f - y else it
        }
        // BottomSheetBehavior rejects ratios outside the open range 0..1, so anything else falls
        // back to half the height.
        bottomSheetBehavior?.setHalfExpandedRatio(if (half > 0 && half < 1) half else .5f)
    }

    internal fun hidePay2DriverFloating(pay2Driver: Pay2Driver?, force: Boolean = false) {
        // Unless forced, it hides only a floating panel that has a non-blank name.
        if (force || (pay2Driver?.name?.isNotBlank() == true && pay2Driver?.isFloating == true)) {
            // A running show or hide animation is cancelled first, so its end or start action
            // cannot override this one.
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

    private fun showCallContactResult(contact: CallContactResponse, method: CallMethodResponse) {
        // The cached contact carries only the chosen call method.
        memoryCache.put("CALL_CONTACT", CallContactResponse(contact.id, contact.name, listOf(method)))
        showDialog(null, method.confirmation, true, getString(R.string.Ok), null, null)
    }

    private fun updateBadge(visible: Boolean) {
        val unreadCount = tripPresenter.getUnreadCount()
        // The badge is removed when hidden or when there are no unread messages.
        if (visible && unreadCount > 0) {
            AppUtils.showBadge(this, R.drawable.badge_bottom_nav_bg, binding.fabChatToDriverContainer, unreadCount.toString())
        } else {
            AppUtils.hideBadge(binding.fabChatToDriverContainer)
        }
    }

    private fun updateAuctionTitle(isShowCarsEmpty: Boolean) {
        binding.auctionTitle.text = getString(
                if (isShowCarsEmpty) R.string.offers_empty
                else R.string.offers_not_empty
        )
    }

    private fun showMeetPointSnackbar() {
        // Only one hint snackbar exists at a time. The reference is cleared when it is dismissed.
        if (meetPointSnackbar == null) {
            // Failures while building the snackbar are logged rather than thrown.
            runCatching {
                val snackbar = createSnackbar(getString(R.string.meet_point_hint), Snackbar.LENGTH_LONG)?.apply {
                    setAction(getString(R.string.specify)) {
                        // This avoids stacking a second meet point dialog when the action is
                        // tapped again.
                        if (!checkFragmentAdded(BaseActivity.meetPointDialogTag)) {
                            // The index starts at the pickup point and moves only to route
                            // positions whose meta requires a meet point.
                            var index = 0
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
                            // Suggestions are used unless the point meta turns them off.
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
                SnackbarManager.show(snackbar?.apply {
                    addCallback(object : Snackbar.Callback() {
                        override fun onDismissed(transientBottomBar: Snackbar, event: Int) {
                            // A consecutive dismissal means another snackbar replaced this one.
                            // The reference is kept then, so this hint is not created again.
                            if (event != Snackbar.Callback.DISMISS_EVENT_CONSECUTIVE) {
                                meetPointSnackbar = null
                            }
                        }
                    })
                })
                meetPointSnackbar = snackbar
            }.onFailure {
                Log.et(BaseActivity.tag, "error: $it")
            }
        }
    }

    private fun showPay2DriverFloating(pay2Driver: Pay2Driver?) {
        // The floating panel never appears while the bottom sheet is collapsed.
        if (pay2Driver?.name?.isNotBlank() == true && pay2Driver?.isFloating == true && bottomSheetBehavior?.state != BottomSheetBehavior.STATE_COLLAPSED) {
            binding.bPay2DriverFloating.animate()?.cancel()
            binding.bPay2DriverFloating.animate()
                    ?.translationY(0f)
                    ?.alpha(1f)
                    ?.setDuration(150)
                    ?.withStartAction {
                        // The view becomes visible at the start so the fade-in and slide-up can be
                        // seen.
                        binding.bPay2DriverFloating.visible()
                    }
                    ?.start()
        }
    }

    private fun showEmailReceiptDialog(email: String?) {
        tripAnalytics.trackPhoneCall()
        // No dialog is shown while the activity is finishing.
        if (!isFinishing) {
            val dialog = EditTextDialog.newInstance(this, null, email
                    ?: "", -1, getString(R.string.send), getString(R.string.Cancel), null, getString(R.string.email_for_receipt), true, 285212672, 7)
            dialog.show(supportFragmentManager, BaseActivity.dialogTag)
        }
    }

    private fun showFooter() {
        // The footer is shown only for closed orders.
        if (tripPresenter.status?.isClosed == true) binding.bFooter.animate()?.translationY(0f)?.alpha(1f)?.setDuration(150)?.withStartAction {
            binding.bFooter.visible()
        }?.start()
    }


}
