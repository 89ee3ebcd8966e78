package com.priravik.priravik.feature.trip

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.tasks.OnCompleteListener
import com.google.android.play.core.tasks.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.priravik.base.R
import com.priravik.base.binding.TripBinding
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.util.applyBackground
import com.priravik.priravik.util.hide
import com.priravik.priravik.util.setVisible
import com.priravik.priravik.util.show
import com.priravik.priravik.feature.trip.auction.AuctionOffersAdapter
import com.priravik.priravik.feature.trip.cancel.CancelReasonsPanel
import com.priravik.priravik.injection.session.MeetPointDialog
import com.priravik.priravik.feature.trip.navigation.NavigationAnimators
import com.priravik.priravik.feature.trip.review.ReviewTripActivity
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.analytics.OrderScreenEvents
import com.priravik.priravik.base.BaseMapActivity
import com.priravik.priravik.injection.misc.TripListeners
import com.priravik.priravik.feature.trip.paycommand.PayCommandSheet
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.status.Status
import com.priravik.priravik.helpers.listeners.DebouncedClickListener
import com.priravik.priravik.dialogs.EditTextDialog
import com.priravik.priravik.dialogs.ExtraOptionsDialog
import com.priravik.priravik.utils.typeface.TypefaceHelper
import java.util.Locale

class TripActivity : BaseMapActivity(), TripView2, EditTextDialog.Listener, ExtraOptionsDialog.OptionsDialogListener, CancelReasonsPanel.CancelReasonsPanelCallbacks, TripListeners.Listener,
    NavigationAnimators.AppNavigationAnimatorsImpl, PayCommandSheet.PayCommandListener, MeetPointDialog.MeetPointCallback, AuctionOffersAdapter.Listener {

    private lateinit var paymentLauncher: ActivityResultLauncher<Intent>
    private lateinit var binding: TripBinding

    companion object {
        /**
         * Request code that identifies the driver-not-found dialog for isDialogShown and
         * showDialog.
         */
        private const val POSITIVE_BTN_CANCEL = 9
    }

    protected lateinit var tripPresenter: TripView
    protected lateinit var tripAnalytics: OrderScreenEvents
    private var bottomPanel: ViewGroup? = null
    private var orderPanel: ViewGroup? = null
    private var contentContainer: ViewGroup? = null
    private var flag: Boolean = false
    private var flag2: Boolean = false
    private var auctionOffersAdapter: AuctionOffersAdapter? = null

    /**
     * Debounced to one click per 1000 ms so a double tap does not submit the choice twice.
     * Analytics runs before the presenter call.
     */
    inner class ChoiceClickListener(private val choice: Boolean) : DebouncedClickListener(1000L) {
        override fun onDebouncedClick(view: View) {
            tripAnalytics.onChoiceClick(tripPresenter.getAnalyticsStatus(tripPresenter.getStatus()), tripPresenter.getAnalyticsData(), choice)
            tripPresenter.onChoiceSelected(choice)
        }
    }

    inner class RateTripClickListener(private val like: Boolean) : DebouncedClickListener(1000L) {
        override fun onDebouncedClick(view: View) {
            // The rating panel is hidden before either path. One path saves in place behind a
            // progress message, the other opens ReviewTripActivity.
            hideRatingPanel()
            tripAnalytics.onRateClick(like)
            if (tripPresenter.canSaveReviewDirectly(like)) {
                showProgress(getString(R.string.saving_review))
                tripPresenter.saveReview(like)
            } else {
                // With no status, -1 is passed as the trip id.
                ReviewTripActivity.start(this@TripActivity, tripPresenter.getStatus()?.id ?: -1L, like)
                tripAnalytics.onReviewScreenOpened()
            }
        }
    }

    override fun hideLoader() {
        // With `!= true`, a null status counts as not closed, so edit and cancel stay visible
        // until a status says otherwise.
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
        // A null status gives false here, so no unread marker is shown.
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
     * Only the destination panel from showNoPopups sets contentContainer. The action and review
     * panels leave it null, so this call leaves them in place.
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
            // The progress indicator is turned on only for a response. A null response shows the
            // connection error instead.
            setProgressVisible(true)
        } else {
            showStatusMessage(getString(R.string.ConnectionErrorMsg))
        }
    }

    override fun setCancelEnabled(enabled: Boolean) {
        binding.fabSosContainer.setVisible(enabled)
        // The listener is bound only when enabled. When disabled, the container is hidden and any
        // earlier listener stays attached.
        if (enabled) {
            binding.fabSos.setOnClickListener(object : DebouncedClickListener(1000L) {
                override fun onDebouncedClick(view: View) {
                    showSosDialog()
                }
            })
        }
    }

    override fun showActionDialog(message: String, actionData: Pair<String, Intent>?) {
        // Each popup method clears popupPanel first, so at most one panel is shown at a time.
        binding.popupPanel.removeAllViews()
        // Inflated with attachToRoot false so the panel can be configured first. It is attached
        // only at the end through addView.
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
        // The button appears only when the action has a non-empty label. A null actionData or an
        // empty first hides it.
        if (actionData != null && !TextUtils.isEmpty(actionData.first)) {
            action?.text = actionData.first
            action?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    startActivity(actionData.second)
                }
            })
            action.show()

            // Bottom padding is halved only when the action button is shown, e.g. 32px becomes
            // 16px. The view is freshly inflated on every call, so the halving never compounds.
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
        hideProgress()

        if (resp != null) {
            // Success is reported only when the save succeeded and the trip is not closed. A
            // missing adapter listener falls back to 0.
            tripAnalytics.onReviewSaved(resp.success && (tripPresenter.getStatus()?.isClosed != true), tripPresenter.getStatus()?.id, auctionOffersAdapter?.listener ?: 0, tripPresenter.getStatus()?.remString != null)

            showMessage(this, resp.message, false)
        } else {
            tripAnalytics.onReviewSaveError()
            showMessageResource(this, R.string.ProgramErrorMsg, false)
        }
    }

    override fun setButtonsEnabled(enabled: Boolean) {
        binding.popupPanel.removeAllViews()
        // With attachToRoot true, inflate returns the parent, so bottomPanel is popupPanel itself.
        // The layout is already attached, so no addView follows, and the click listener below
        // lands on the whole container.
        LayoutInflater.from(this).inflate(R.layout.fragment_positive_review, binding.popupPanel, true).also {
            bottomPanel = it as ViewGroup
        }

        bottomPanel?.findViewById<View>(R.id.root_layout).applyBackground(AppUtils.resolveThemeInt(this, R.attr.BackgroundDialogPanel, 0))
        bottomPanel?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Both review panel keys are marked closed, so either variant counts as dismissed.
                tripPresenter.markPanelClosed("ReviewPanel")
                tripPresenter.markPanelClosed("ReviewedPanel")

                closeReviewPanel()
            }

        })
        val thumbsIcon : ImageView? = bottomPanel?.findViewById<ImageView?>(R.id.thumbs_icon)
        thumbsIcon?.setImageDrawable(ContextCompat.getDrawable(this, if (enabled) R.drawable.thumb_up_selector else R.drawable.thumb_down_selector))

        // Both review-flow calls sit inside runCatching. A failure is recorded to Crashlytics and
        // never reaches the user or the rest of this method.
        if (AppConfig.getInstance().isInAppReviewEnabled()) {
            runCatching {
                reviewManager.requestReviewFlow().addOnCompleteListener(object : OnCompleteListener<ReviewInfo> {
                    override fun onComplete(request: Task<ReviewInfo>) {
                        // request.result is read only after a successful request. A failed request
                        // silently skips the launch.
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
        // The same request code is passed to showDialog, so repeated cancellation callbacks never
        // stack a second dialog.
        if (!isDialogShown(POSITIVE_BTN_CANCEL)) {
            tripAnalytics.onDriverNotFoundShown()
            showDialog(this, null, getString(R.string.driver_not_found), false, getString(R.string.continue_btn), getString(R.string.cancel_order), null, POSITIVE_BTN_CANCEL)
        }
    }

    override fun showQrCode(bitmap: Bitmap?) {
        // A null bitmap hides the whole photo frame rather than leaving a stale image.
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

    /**
     * The entered value is ignored. When the timer ends, the dialog is just dismissed.
     */
    override fun onTimerFinished(dialog: EditTextDialog, requestCode: Int, value: String?) {
        dialog.dismiss()
    }

    override fun showNoPopups() {
        binding.popupPanel.removeAllViews()
        LayoutInflater.from(this).inflate(R.layout.fragment_dialog, binding.popupPanel, false).also {
            contentContainer = it as ViewGroup
        }

        contentContainer?.findViewById<View>(R.id.main_layout).applyBackground(AppUtils.resolveThemeInt(this, R.attr.BackgroundDialogPanel, 0))
        contentContainer?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The panel is marked closed before updatePanels runs, so the refresh sees the
                // dismissal.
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
            // The label is upper-cased with the device's default locale.
            yes?.text = getString(R.string.specify).uppercase(Locale.getDefault())
        }

        yes?.show()
        yes?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                tripAnalytics.onSpecifyDestinationClick()
                // The popup is removed before destination selection starts.
                hidePopupMessages()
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
                // Declining is reported before the panel is marked closed and the panels are
                // refreshed. This is the same order as dismissing by tapping outside.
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

        // A null or blank url hides the share button. Otherwise the listener is rebound on every
        // call and captures the latest url.
        if (url.isNullOrBlank()) {
            binding.btnShareTrack.hide()
        } else {
            binding.btnShareTrack.setOnClickListener(object : DebouncedClickListener(1000L) {
                // share_track is formatted with url as its argument.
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

                    // A null title leaves the chooser with the system's default heading.
                    val shareIntent = Intent.createChooser(sendIntent, null)
                    startActivity(shareIntent)
                }
            })
            binding.btnShareTrack.show()
        }
    }

}
