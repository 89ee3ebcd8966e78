/*
 * Shows one support ticket as a chat screen. It can open an existing ticket through
 * startWithTicket or a new one through startNewTicket, and onCreate passes the intent with those
 * extras to the presenter's createJob. The injected ticketPresenter loads and sends, then calls
 * back into the view methods here (showStatusChange, showMessages, onTicketSent, showContacts,
 * showError), which redraw the message list, footer, bound-trip card and contact panel. Messages
 * are polled by a Handler loop: scheduleRefresh starts it, sending and onPause stop it, and
 * onTicketSent and onResume restart it. Calling the driver goes through a bottom sheet and, for
 * methods needing confirmation, a dialog answered in onNeutralClicked.
 */
package com.priravik.priravik.feature.ticket

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.TooltipCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import com.priravik.base.binding.ChatFragmentBinding
import com.priravik.base.binding.TicketActivityBinding
import com.priravik.priravik.di.TicketSubscription
import com.priravik.priravik.di.module.TicketModule
import com.priravik.priravik.feature.chat.ChatActivity
import com.priravik.priravik.feature.feedback.bindtrip.BindTripActivity
import com.priravik.priravik.feature.trip.call.CallMethodsBottomSheet
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.SnackbarFactory
import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.struct.SendTicketResponse
import com.priravik.priravik.struct.Ticket
import com.priravik.priravik.struct.TicketMessage
import com.priravik.priravik.struct.status.CallContactResponse
import com.priravik.priravik.struct.status.CallMethodResponse
import com.priravik.priravik.struct.status.Status
import com.priravik.priravik.base.BaseActivity
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.utils.typeface.TypefaceHelper
import com.priravik.priravik.helpers.listeners.DebouncedClickListener
import ru.priravik.tools.StringExtension

class TicketActivity : BaseActivity(), CallMethodsBottomSheet.Listener, TicketActionsView {

    companion object Navigator {

        /**
         * Opens an existing ticket: "new_ticket" is false and the Ticket itself travels as an
         * extra.
         */
        fun startWithTicket(context: Context, ticket: Ticket) {
            val intent = Intent(context, TicketActivity::class.java).also {
                it.putExtra("new_ticket", false)
                it.putExtra("ticket_extra", ticket)
            }
            context.startActivity(intent)
        }

        /**
         * Opens a blank ticket of the given type. A null id is stored as a null extra, and
         * "bound_ride_id_extra" is the same key the bind-trip result is read with.
         */
        fun startNewTicket(context: Context, id: Long?, type: KeyValue, fromTrip: Boolean) {
            val intent = Intent(context, TicketActivity::class.java).also {
                it.putExtra("new_ticket", true)
                it.putExtra("from_trip_extra", fromTrip)
                it.putExtra("bound_ride_id_extra", id)
                it.putExtra("ticket_type_extra", type)
            }
            context.startActivity(intent)
        }

        /**
         * start and startWithType are plain aliases of the two builders above.
         */
        fun start(context: Context, ticket: Ticket) = startWithTicket(context, ticket)

        fun startWithType(context: Context, id: Long?, type: KeyValue, fromTrip: Boolean) = startNewTicket(context, id, type, fromTrip)
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * refreshRunnable runs there.
     */
    private val handler = Handler()
    private var messageAdapter: TicketMessageAdapter? = null
    private var bindTripLauncher: ActivityResultLauncher<Intent>? = null
    private var layoutManager: LinearLayoutManager? = null
    private var tripSubscription: TicketSubscription? = null
    /**
     * One-shot flag set after a successful send; the next updateMessages scrolls to the bottom and
     * clears it.
     */
    private var scrollToLatest: Boolean = false
    /**
     * Set by scheduleRefresh; onResume reads it to restart polling that onPause stopped.
     */
    private var refreshActive: Boolean = false

    /**
     * Filled by tripSubscription.inject in initHostConnection; reading it before injection throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ticketPresenter: TicketView
    private lateinit var binding: TicketActivityBinding
    private lateinit var chatBinding: ChatFragmentBinding

    /**
     * Loads messages, then reposts itself, so one scheduleRefresh keeps a load running every 10000
     * ms until cancelRefresh removes it.
     */
    private val refreshRunnable = object : Runnable {

        override fun run() {
            ticketPresenter.loadMessages()
            handler.postDelayed(this, 10000.toLong())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TicketActivityBinding.inflate(layoutInflater)
        chatBinding = binding.chatContent

        val view = binding.root
        // If the layout is not accepted, the method returns before the result launcher is
        // registered and before the presenter job is created.
        if (!setLayoutView(view)) {
            return
        }

        // Registered in onCreate because AndroidX requires result launchers to be registered
        // before the activity is started.
        bindTripLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                if (result.resultCode == Activity.RESULT_OK) {
                    result.data?.let {
                        // A result without the extra yields -1, which is still passed to bindTrip.
                        val boundTripId = it.getLongExtra("bound_ride_id_extra", -1)
                        ticketPresenter.bindTrip(boundTripId)
                    }
                }
            }

        val toolbar: Toolbar = findViewById(R.id.tool_bar)
        setToolbar(toolbar)
        setSupportActionBar(getToolbar())

        val ab = supportActionBar
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true)
            ab.setDisplayShowHomeEnabled(true)
            ab.setHomeAsUpIndicator(R.drawable.back_button)
            ab.setHomeActionContentDescription(R.string.back)
            ab.setTitle("")
        }

        // init presenter
        val presenter = ticketPresenter as? Presenter<*>
        // The cast is soft: if the presenter is not a Presenter, no job is created, and onDestroy
        // then has nothing to cancel.
        presenter?.createJob(this, intent)
    }

    override fun initViews() {
        super.initViews()

        val actionBar = supportActionBar
        if (actionBar != null) {
            val title: String
            // A ticket still taking input is titled by its note type; any other ticket is titled
            // by its number, e.g. id 42 gives "№ 42", and a missing ticket gives "№ ".
            if (ticketPresenter.isInputEnabled) {
                title = ticketPresenter.ticket?.noteType ?: ""
            } else {
                title = String.format("№ %s", ticketPresenter.ticket?.getId() ?: "")
            }
            actionBar.setTitle(title)
        }

        if (ticketPresenter.isClosed()) {
            ViewUtils.gone(chatBinding.chatFooter)
        }

        TooltipCompat.setTooltipText(chatBinding.bindRideBtn, getString(R.string.bind_ride))
        if (ticketPresenter.isInputEnabled) {
            val trip = ticketPresenter.status
            // With no ride bound (rideId -1), a long click is simulated after 300 ms; that long
            // click shows the tooltip set just above as a hint to bind a ride.
            if (trip != null && trip.rideId == -1L) {
                chatBinding.chatFooter.postDelayed({ chatBinding.bindRideBtn.performLongClick() }, 300)
            }
        }

        // stackFromEnd anchors a short list to the bottom, as chats usually are.
        layoutManager = LinearLayoutManager(this).apply { setStackFromEnd(true) }
        chatBinding.chatMessages.setLayoutManager(layoutManager)
        // The adapter is rebuilt on every initViews call, and showStatusChange makes that call
        // again.
        messageAdapter =
            TicketMessageAdapter(this, ticketPresenter.isClosed(), ticketPresenter.messages, object :
                TicketMessageAdapter.MessageTextProvider {
                override fun getMessageText(message: TicketMessage): String =
                    ticketPresenter.getMessageText(message)
            })
        chatBinding.chatMessages.adapter = messageAdapter

        val controller =
            AnimationUtils.loadLayoutAnimation(applicationContext, R.anim.layout_animation_fall_down)
        chatBinding.chatMessages.setLayoutAnimation(controller)

        // Runs after the footer state is settled, since isNavBarShadowEnabled reads the footer's
        // visibility.
        applyNavBarStyle()

        TypefaceHelper.applyRegular(chatBinding.chatMessage)
    }

    override fun setViewListeners() {
        super.setViewListeners()

        chatBinding.bindRideBtn.setOnClickListener {
            bindTripLauncher?.launch(Intent(this, BindTripActivity::class.java))
        }

        // The send button is debounced by SendMessageClickListener at 1000 ms.
        chatBinding.chatSend.setOnClickListener(SendMessageClickListener())
    }

    override fun setRefreshing(isRefreshing: Boolean) {
        // While a request runs, the progress view replaces the send button. INVISIBLE keeps the
        // button's space, so the footer does not jump.
        chatBinding.chatSending.visibility = (if (isRefreshing) View.VISIBLE else View.INVISIBLE)
        chatBinding.bindRideBtn.setEnabled(!isRefreshing)
        chatBinding.chatSend.setEnabled(!isRefreshing)
        chatBinding.chatSend.setVisibility(if (isRefreshing) View.INVISIBLE else View.VISIBLE)
    }

    override fun isNavBarShadowEnabled(): Boolean {
        // The nav bar shadow is shown only when no chat footer sits above the nav bar.
        return !ViewUtils.isVisible(chatBinding.chatFooter)
    }

    override fun createSnackbar(text: String?, duration: Int): Snackbar? {
        val snackbar = SnackbarFactory.makeSnackbar(binding.vSnackBorder, text, duration)
        if (snackbar != null) {
            // Reset first so repeated snackbars don't stack the offset. E.g. with a 120 px footer
            // and an 80 px bound-trip card, the anchor ends at -200 and the snackbar appears above
            // both.
            binding.vSnackBorder.translationY = 0f
            if (ViewUtils.isVisible(chatBinding.chatFooter)) {
                binding.vSnackBorder.translationY -= chatBinding.chatFooter.measuredHeight
            }
            if (ViewUtils.isVisible(chatBinding.boundTrip)) {
                binding.vSnackBorder.translationY -= chatBinding.boundTrip.measuredHeight
            }
            snackbar.setAnchorView(binding.vSnackBorder)
        } else {
            // If the factory gives no snackbar, the base class makes a plain one without the
            // anchor offset.
            return super.createSnackbar(text, duration)
        }

        return snackbar
    }

    override fun onPause() {
        super.onPause()
        // Stops polling while hidden; refreshActive stays set so onResume can restart it.
        cancelRefresh()
    }

    override fun onResume() {
        super.onResume()
        if (refreshActive) {
            scheduleRefresh()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the presenter's job so its late callbacks don't reach a destroyed activity.
        bindTripLauncher?.unregister()

        val job = (ticketPresenter as? Presenter<*>)?.currentJob()
        job?.cancel()
    }

    override fun onBackPressed() {
        hideKeyboard()
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Routed through onBackPressed so the up arrow also hides the keyboard.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onTicketSent(responseSend: SendTicketResponse) {
        if (responseSend.success) {
            // The server-assigned id is stored on the ticket that until then had none.
            responseSend.ticketId?.let {
                ticketPresenter.ticket?.setId(it.toLong())
            }
            ticketPresenter.setProgressVisible(false)
            ticketPresenter.setLoadingVisible(false)
            // The send cleared the input and stopped polling in sendChatMessage. scrollToLatest
            // makes the next update jump to the new message.
            scrollToLatest = true
            chatBinding.chatMessage.text.clear()
            showBindPanel()
        } else {
            showSnackbar(responseSend.message)
        }
        // Runs on success and failure, so polling resumes with an immediate load either way.
        scheduleRefresh()
    }

    override fun showError(errorMessage: String?) {
        // Puts the call button back after a contacts request that showed the spinner, so the user
        // can retry.
        chatBinding.contactDriverPanel.fabCall.setEnabled(true)
        if (ViewUtils.isVisible(chatBinding.contactDriverPanel.callProgress)) {
            ViewUtils.gone(chatBinding.contactDriverPanel.callProgress)
            ViewUtils.visible(chatBinding.contactDriverPanel.fabCall)
        }
        // A null or blank message resets the views quietly, with no snackbar.
        if (!errorMessage.isNullOrBlank()) {
            showSnackbar(errorMessage)
        }
    }

    override fun onError(e: Exception?) {
        super.onError(e)
        hideLoader()
        showSnackbar(getString(R.string.ConnectionErrorMsg))
    }

    /**
     * Reply to requestCallContacts: the spinner is swapped back for the call button before the
     * outcome is shown.
     */
    override fun showContacts(response: List<CallContactResponse>?) {
        ViewUtils.gone(chatBinding.contactDriverPanel.callProgress)
        ViewUtils.visible(chatBinding.contactDriverPanel.fabCall)

        if (response.isNullOrEmpty()) {
            showSnackbar(getString(R.string.CallError))
        } else {
            val status = ticketPresenter.status
            // The sheet gets the bound ride id, or -1 without a status, and this activity as its
            // listener.
            val sheet = CallMethodsBottomSheet.newInstance(status?.rideId ?: -1L, this, false)
            showFragmentSafely(supportFragmentManager, sheet, "call_methods")
        }
    }

    override fun onContactMethodSelected(contactResponse: CallContactResponse, rideContact: Boolean) {
        if (rideContact) {
            ticketPresenter.onContactDriverClicked(this)
        }

        // Only the first method is used; an empty methods list makes first() throw
        // NoSuchElementException.
        val method = contactResponse.methods.first()
        // Methods needing confirmation go through a dialog first; the others are logged and dialed
        // at once.
        if (method.hasConfirmation()) {
            callContactDirectly(contactResponse, method)
        } else {
            ticketPresenter.logCallMethod(contactResponse.contactType, method.type)
            dialCallMethod(method)
        }
    }

    override fun onChatClicked() {}

    override fun onTicketClicked() {}

    override fun showMessages(messages: List<TicketMessage>) {
        hideLoader()
        updateMessages(messages)

        if (ticketPresenter.isClosed()) {
            ViewUtils.gone(chatBinding.chatFooter)
            ViewUtils.gone(chatBinding.bindRideBtn)
        } else {
            if (!ViewUtils.isVisible(chatBinding.chatFooter)) {
                // A footer appearing for the first time slides up from below. E.g. a 120 px footer
                // starts at translationY 120 and animates to 0 over 250 ms.
                chatBinding.chatFooter.translationY = chatBinding.chatFooter.measuredHeight.toFloat()
                ViewUtils.visible(chatBinding.chatFooter)
                chatBinding.chatFooter.animate().translationY(0f).setDuration(250).start()
            } else {
                ViewUtils.visible(chatBinding.chatFooter)
            }
            ViewUtils.setVisible(chatBinding.bindRideBtn, ticketPresenter.canBindTrip())
        }
    }

    override fun showStatusChange(trip: Status?) {
        // Rebuilds the adapter and layout manager and reassigns the click listeners, replacing any
        // set before.
        initViews()
        setViewListeners()

        if (!ticketPresenter.isInputEnabled) {
            // An existing ticket shows the loader. The delayed refresh waits 10000 ms because
            // loadMessages below already makes the first load.
            showLoader(null)
            scheduleRefresh(true)
        } else {
            // A new ticket has no history yet, so the empty-chat placeholder is shown right away.
            chatBinding.emptyChat.visibility = View.VISIBLE
        }

        if (trip != null) {
            showStatus(trip)
        }

        ticketPresenter.loadMessages()
    }

    override fun showStatus(trip: Status) {
        showContactPanel()
        ViewUtils.visible(chatBinding.boundTrip)

        chatBinding.boundTripContent.route.text =
            AppUtils.formatRoute(ticketPresenter.unreadCount, trip.routePoints)
        chatBinding.boundTripContent.status.text =
            StringExtension.fromHtml(trip.statusText ?: "")
        chatBinding.boundTripContent.dateTime.text = trip.dateTimeText

        ViewUtils.setVisible(chatBinding.boundTripContent.removeButton, ticketPresenter.canBindTrip())
        ViewUtils.setVisible(chatBinding.bindRideBtn, ticketPresenter.canBindTrip())
        // Removing the bound trip only switches these views back to the bind panel; the presenter
        // is not told here.
        chatBinding.boundTripContent.removeButton.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                this@TicketActivity.showBindPanel()
            }
        })
        TypefaceHelper.applyRegular(
            chatBinding.boundTripContent.label,
            chatBinding.boundTripContent.status,
            chatBinding.boundTripContent.dateTime
        )
        TypefaceHelper.applyBold(chatBinding.boundTripContent.route)
    }

    fun showLoading() {
        chatBinding.loader.showLoading(this)
    }

    override fun clearInput() {
        chatBinding.loader.setLoading(false)
        chatBinding.loader.showMessage(this, null, false)
    }

    /** The messages are in: the chat's loader goes as it does when the screen opens. */
    override fun hideProgress() = clearInput()

    override fun onNeutralClicked(requestCode: Int) {
        super.onNeutralClicked(requestCode)

        // Code 4 is the request code callContactDirectly gives its dialog, so only that dialog
        // leads to a call here.
        if (requestCode == 4) {
            // let's call
            val response = tempStorage().get("CALL_CONTACT") as CallContactResponse?
            if (response != null) {
                // Removed before dialing so a later dialog cannot dial the same contact twice.
                tempStorage().remove("CALL_CONTACT")

                val method = response.methods.first()
                ticketPresenter.logCallMethod(response.contactType, method.type)
                dialCallMethod(method)
            }
        }
    }

    private inner class SendMessageClickListener : DebouncedClickListener(1000) {
        override fun onDebouncedClick(view: View) {
            // Blank or whitespace-only input is not sent; the user gets a snackbar asking for
            // text.
            if (!chatBinding.chatMessage.text.isNullOrBlank()) {
                sendChatMessage(chatBinding.chatMessage.text.toString())
            } else {
                showSnackbar(getString(R.string.enter_message))
            }
        }
    }

    private fun dialCallMethod(method: CallMethodResponse) {
        // Without a phone number nothing happens. ACTION_DIAL only opens the dialer with the
        // number filled in.
        if (!method.phone.isNullOrBlank()) {
            // Uri.encode escapes characters such as '+' or '#' so they reach the dialer intact.
            val uri = Uri.parse(String.format("tel:%s", Uri.encode(method.phone)))
            val intent = Intent(Intent.ACTION_DIAL, uri)
            // Covers devices with no app that handles the dial intent.
            runCatching { startActivity(intent) }.onFailure {
                showSnackbar(getString(R.string.ProgramErrorMsg), -1)
            }
        }
    }

    private fun callContactDirectly(contact: CallContactResponse, method: CallMethodResponse) {
        // Keeps a copy limited to the chosen method, so onNeutralClicked can dial it after the
        // dialog closes.
        tempStorage().put("CALL_CONTACT", CallContactResponse(contact.contactType, contact.name, listOf(method)))
        showDialog(this, null, method.message, true, getString(R.string.Ok), null, null, 4)
    }

    private fun sendChatMessage(message: String) {
        // Redraws with the presenter's current list and stops polling, so no load runs while the
        // message is sent. onTicketSent restarts polling.
        updateMessages(ticketPresenter.messages)
        cancelRefresh()
        // Passes the typed text to the presenter through setTitle; its outcome comes back in
        // onTicketSent.
        ticketPresenter.setTitle(message)
    }

    private fun showBindPanel() {
        ViewUtils.gone(chatBinding.boundTrip)
        ViewUtils.visible(chatBinding.bindRideBtn)
        hideContactPanel()
    }

    private fun scheduleRefresh(onShowDelay: Boolean = false) {
        // Cancelling first keeps only one loop in the queue, however many times this is called.
        cancelRefresh()
        refreshActive = true
        // With onShowDelay the first load runs after 10000 ms, otherwise at once; each load then
        // repeats every 10000 ms.
        handler.postDelayed(refreshRunnable, if (onShowDelay) 10000.toLong() else 0.toLong())
    }

    private fun cancelRefresh() {
        handler.removeCallbacks(refreshRunnable)
    }

    private fun updateMessages(messages: List<TicketMessage>?) {
        if (messages == null) {
            // With no list, only the placeholder is updated, based on what the adapter already
            // holds.
            chatBinding.emptyChat.visibility =
                if ((messageAdapter?.itemCount ?: 0) > 0) View.GONE else View.VISIBLE
            return
        }

        // The count is taken before the swap so the code can tell a first fill from a later
        // update. It needs initViews to have created the adapter, or !! throws.
        val count = messageAdapter!!.itemCount
        messageAdapter?.setMessages(ArrayList(messages))

        // check if animation need to be showed
        if (count == 0 && messageAdapter!!.itemCount > 0) {
            // Detaching and reattaching the layout manager makes the list lay out again from
            // scratch, so the fall-down animation plays when the first messages arrive.
            chatBinding.chatMessages.setLayoutManager(null)
            chatBinding.chatMessages.setLayoutManager(layoutManager)

            messageAdapter?.notifyDataSetChanged()

            chatBinding.chatMessages.scheduleLayoutAnimation()
        } else {
            messageAdapter?.notifyDataSetChanged()
        }

        var lastAdapterPosition = messageAdapter!!.itemCount - 1
        // Clamped so an empty list scrolls to 0 rather than -1.
        if (lastAdapterPosition < 0) {
            lastAdapterPosition = 0
        }
        if (scrollToLatest) {
            chatBinding.chatMessages.smoothScrollToPosition(lastAdapterPosition)
            scrollToLatest = false
        } else if (layoutManager != null && layoutManager!!.findLastCompletelyVisibleItemPosition() == count - 1) {
            chatBinding.chatMessages.smoothScrollToPosition(lastAdapterPosition)
        }

        chatBinding.emptyChat.visibility =
            if ((messageAdapter?.itemCount ?: 0) > 0) View.GONE else View.VISIBLE
    }

    override fun initHostConnection() {
        super.initHostConnection()
        // Builds the ticket subsystem from the app component and this view. If appComponent is
        // null, nothing is injected and ticketPresenter stays unset.
        tripSubscription = appComponent?.plus(TicketModule(this))
        tripSubscription?.inject(this)
    }

    /**
     * В зависимости от статуса работоспособности контакта, показывает панель связи
     */
    fun showContactPanel() {
        // isSendEnabled decides whether the whole panel shows; isEditable and isChatEnabled then
        // decide which buttons appear.
        if (ticketPresenter.isSendEnabled) {
            ViewUtils.visible(chatBinding.contactDriverPanel.root)
            ViewUtils.setVisible(chatBinding.contactDriverPanel.fabCall, ticketPresenter.isEditable)
            ViewUtils.setVisible(chatBinding.contactDriverPanel.callLabel, ticketPresenter.isEditable)

            chatBinding.contactDriverPanel.fabCall.setOnClickListener(object : DebouncedClickListener(1000) {
                override fun onDebouncedClick(view: View) {
                    ticketPresenter.onContactDriverClicked(this@TicketActivity)
                    if (!isFinishing) {
                        // A null status also passes this check, since null != -1L. The spinner
                        // stays until showContacts or showError swaps the button back.
                        if (ticketPresenter.status?.rideId != -1L) {
                            ViewUtils.visible(chatBinding.contactDriverPanel.callProgress)
                            ViewUtils.invisible(chatBinding.contactDriverPanel.fabCall)
                            ticketPresenter.requestCallContacts()
                            return
                        }
                    }
                    showSnackbar(getString(R.string.call_unavailable))
                }
            })

            ViewUtils.setVisible(chatBinding.contactDriverPanel.fabChat, ticketPresenter.isChatEnabled())
            ViewUtils.setVisible(chatBinding.contactDriverPanel.chatLabel, ticketPresenter.isChatEnabled())
            chatBinding.contactDriverPanel.fabChat.setOnClickListener(object : DebouncedClickListener(1000) {
                override fun onDebouncedClick(view: View) {
                    ticketPresenter.onContactDriverClicked(this@TicketActivity)

                    // The chat opens only for a ride id other than -1; otherwise the user sees the
                    // chat-unavailable snackbar.
                    if (ticketPresenter.status?.rideId != -1L) {
                        ChatActivity.startChat(this@TicketActivity, ticketPresenter.status?.rideId ?: -1L)
                    } else {
                        showSnackbar(getString(R.string.chat_unavailable))
                    }
                }
            })
        } else {
            hideContactPanel()
        }
    }

    fun hideContactPanel() {
        ViewUtils.gone(chatBinding.contactDriverPanel.root)
    }
}
