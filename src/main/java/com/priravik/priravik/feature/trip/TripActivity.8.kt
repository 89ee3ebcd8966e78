package com.priravik.priravik.feature.trip

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.base.R
import com.priravik.base.binding.TripBinding
import com.priravik.priravik.dialogs.EditTextDialog
import com.priravik.priravik.dialogs.ExtraOptionsDialog
import com.priravik.priravik.helpers.listeners.DebouncedClickListener
import com.priravik.priravik.common.toast.ToastHelper
import com.priravik.priravik.analytics.OrderScreenEvents
import com.priravik.priravik.base.BaseActivity
import com.priravik.priravik.base.BaseMapActivity
import com.priravik.priravik.injection.session.MeetPointDialog
import com.priravik.priravik.injection.misc.TripListeners
import com.priravik.priravik.util.hide
import com.priravik.priravik.util.show
import com.priravik.priravik.feature.chat.ChatActivity
import com.priravik.priravik.feature.edittrip.EditTripActivity
import com.priravik.priravik.feature.trip.auction.AuctionOffersAdapter
import com.priravik.priravik.feature.trip.call.CallMethodsBottomSheet
import com.priravik.priravik.feature.trip.cancel.CancelReasonsPanel
import com.priravik.priravik.feature.trip.paycommand.PayCommandSheet
import com.priravik.priravik.feature.trip.review.ReviewTripActivity
import com.priravik.priravik.struct.LinkItem
import com.priravik.priravik.struct.ServiceDialogSuggestion
import com.priravik.priravik.struct.status.CallContactResponse
import com.priravik.priravik.struct.status.PayCommand
import com.priravik.priravik.struct.status.ServicesDialog
import com.priravik.priravik.util2.AppUtils

class TripActivity : BaseMapActivity(),
    TripView,
    EditTextDialog.Listener,
    ExtraOptionsDialog.Listener,
    CancelReasonsPanel.Callbacks,
    TripListeners.Listener,
    PayCommandSheet.PayCommandListener,
    MeetPointDialog.MeetPointCallback,
    CallMethodsBottomSheet.Listener,
    AuctionOffersAdapter.Listener {

    companion object {
        const val TAG_CANCEL_REASONS = "cancel_reasons"
        private const val TAG_CALL_METHODS = "call_methods"
        private const val TAG_EXTRA_OPTIONS = "extra_options"
    }

    private lateinit var binding: TripBinding

    private var editTripLauncher: ActivityResultLauncher<Intent>? = null

    protected lateinit var tripPresenter: TripPresenter

    protected lateinit var tripAnalytics: OrderScreenEvents

    private var servicesDialog: ServicesDialog? = null

    private var awaitingResult = false

    private var autoStartPending = false

    override fun startTripView() {
        if (autoStartPending) {
            // autoStartPending is cleared only once the meet point dialog is actually shown, so a
            // call made while it is already added leaves the auto start pending for a later call.
            if (!isFragmentAdded(BaseActivity.meetPointTag)) {
                autoStartPending = false
                dismissSnackbar()
                setActive(false)
                val tariff = tripPresenter.getTariff()
                // If no point requires a meet point, index stays 0 and the dialog opens for the
                // first route point.
                var index = 0
                // Moves to a point that requires a meet point while the currently chosen one has none
                tariff?.routeMeta?.points?.forEachIndexed { i, point ->
                    if (point.meetPoint?.required == true) {
                        if (tripPresenter.getStatus()?.route?.getOrNull(index) == null ||
                            tripPresenter.getStatus()?.route?.getOrNull(index)?.meetPoint.isNullOrBlank()
                        ) {
                            index = i
                        }
                    }
                }
                // If the tariff has no meta for this point, the dialog is cancelable.
                showDialogFragment(
                    supportFragmentManager,
                    MeetPointDialog.create(
                        this,
                        index,
                        tripPresenter.getStatus()?.route?.getOrNull(index),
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
        // With forFeedBack the sheet opens even when there are no contacts.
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
                        // The status is read again at tap time, so the chat opens for the order
                        // current at that moment.
                        tripPresenter.getStatus()?.let {
                            ChatActivity.start(this, it.id)
                        }
                    })
            } else {
                showStatusMessage(getString(R.string.ProgramErrorMsg))
            }
        }
    }

    override fun onContactMethodSelected(contact: CallContactResponse, tryContactDriver: Boolean) {
        awaitingResult = false
        tripAnalytics.trackPaymentSelected()
        // Only the first method is used, and first() throws when methods is empty, so a contact
        // must carry at least one method.
        val method = contact.methods.first()
        // Internal methods stay in the app and skip the showAlert call made for external ones.
        if (method.isInternal) {
            showCallContactResult(contact, method)
        } else {
            if (method.type == "sms_emergency_contact") {
                val uri = "sms:${method.phone}"
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                intent.putExtra("sms_body", method.text)
                // startActivity throws when no app handles the sms: URI; that failure is shown as
                // a snack instead of crashing.
                kotlin.runCatching { startActivity(intent) }.onFailure {
                    showSnack(getString(R.string.ProgramErrorMsg), -1)
                }
            } else {
                callDriver(method)
            }
            tripPresenter.showAlert(contact.type, method.type)
        }
        // The call button is re-enabled on every path, internal or external.
        binding.fabCall.isEnabled = true
        if (tryContactDriver) {
            tripPresenter.callDriver(this, tripPresenter.getStatus()?.id)
        }
    }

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
                // Uri.encode turns "#" into %23 so it is not read as a URI fragment, while "*"
                // stays as is; for example "*100#" becomes "tel:*100%23". ACTION_DIAL only fills
                // in the dialer and does not place the call.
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
                // A blank or null text is skipped silently, and any clipboard failure inside
                // runCatching is swallowed without a message.
                if (command.text.isNullOrBlank().not()) {
                    runCatching {
                        val clipboardManager =
                            getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                        clipboardManager?.let {
                            it.setPrimaryClip(ClipData.newPlainText("text", command.text))
                            ToastHelper.show(this, R.string.phone_number_copied, false)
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
            // The listener captures this dialog, so each call replaces it with the current one.
            binding.fabAuction.setOnClickListener {
                getBottomSheet()?.let {
                    // The sheet is raised only from collapsed to half expanded; other states are
                    // left as they are before the dialog opens.
                    if (it.state == BottomSheetBehavior.STATE_COLLAPSED) {
                        getBottomSheet()?.state = BottomSheetBehavior.STATE_HALF_EXPANDED
                    }
                }
                showServicesDialog(dialog, false, false)
            }
        } else {
            binding.fabAuctionContainer.hide()
            binding.fabAuctionTitle.hide()
            // The listener is cleared so a tap cannot open a dialog that no longer exists.
            binding.fabAuction.setOnClickListener(null)
        }
        showTripMap()
    }

    override fun processMessage(message: Any): Boolean {
        when (message) {
            is LinkItem -> if (servicesDialog == null) {
                openLink(message)
                return true
            }
            is ServiceDialogSuggestion -> {
                // Suggestions for another order are not consumed and go to super.processMessage.
                if (message.orderId == tripPresenter.getStatus()?.id) {
                    showServicesDialog(message.dialog, false, true)
                    return true
                }
            }
        }
        return super.processMessage(message)
    }

    override fun showTripWarning(show: Boolean, e: String?) {
        if (show) {
            binding.receiptPanel.show()
            // Taps within 1000 ms of the last one are ignored; e is the value passed when the
            // panel was shown.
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
        // footerSuppressed hides the footer even when show is true.
        if (show && !footerSuppressed) {
            binding.footer.update(0, showBackRoute)
            binding.footer.show()
        } else {
            binding.footer.hide()
        }
    }

    override fun hideTripMenu() {
        // While editTripLauncher is null nothing is launched and the status is not read.
        editTripLauncher?.launch(
            EditTripActivity.createIntent(
                this,
                tripPresenter.getStatus()!!.id,
                false
            )
        )
    }

    override fun showTripDetails() {
        if (isFragmentAdded(TAG_CANCEL_REASONS)) {
            hideDialogByTag(TAG_CANCEL_REASONS)
        }
        if (isFragmentAdded(TAG_EXTRA_OPTIONS)) {
            val dialog = supportFragmentManager.findFragmentByTag(TAG_EXTRA_OPTIONS) as ExtraOptionsDialog?
            if (!dialog?.dismissMessage.isNullOrBlank()) {
                dialog?.dismissMessage?.let {
                    showStatusMessage(it)
                }
            }
            hideDialogByTag(TAG_EXTRA_OPTIONS)
        }

    }

    override fun onChatClicked() {
        tripPresenter.getStatus()?.let {
            // callDriver is called for the same order id before the chat opens.
            tripPresenter.callDriver(this, it.id)
            ChatActivity.start(this, it.id)
        }
    }

    override fun showStatusMessage(message: String?) {
        showMessage(message, 0, null)
    }

    /**
     * Taps within 1000 ms of the last one are ignored.
     */
    inner class ActionClickListener(private val repeat: Boolean) : DebouncedClickListener(1000) {
        override fun onDebouncedClick(v: View) {
            tripAnalytics.trackTariffPayment(
                tripPresenter.getTripPresenterStatus(tripPresenter.getStatus()),
                tripPresenter.getTariff(),
                repeat
            )
            tripPresenter.setShareEnabled(repeat)
        }
    }

    inner class ReviewClickListener(private val repeat: Boolean) :
        DebouncedClickListener(1000) {
        override fun onDebouncedClick(v: View) {
            // The status is refreshed before isChangeAllowed decides which path to take.
            refreshStatus()
            tripAnalytics.trackTimeToggle(repeat)
            if (tripPresenter.isChangeAllowed(repeat)) {
                showLoader(getString(R.string.saving_review))
                tripPresenter.setButtonEnabled(repeat)
            } else {
                ReviewTripActivity.start(
                    this@TripActivity,
                    tripPresenter.getStatus()?.id ?: -1L,
                    repeat
                )
                tripAnalytics.trackReturnBack()
            }
        }
    }

}
