/*
 * Runs a chat screen for one trip: it shows the message list, sends typed messages, and offers
 * ways to call the driver, with the injected presenter supplying trip status and data. Setup
 * happens in two phases. onCreate asks the presenter to create its job from the launching intent,
 * and hideLoading then builds the views, wires the send button and registers listeners. A handler
 * loop asks the presenter to refresh every 10 seconds while the screen is in the foreground.
 * Picking a call method can pass through a confirmation dialog, with the chosen contact held in
 * memoryCache under "CALL_CONTACT" until the dialog's neutral button is pressed.
 */
package com.priravik.priravik.feature.chat

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.core.graphics.drawable.toBitmap
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import com.priravik.base.binding.ChatBinding as ActivityChatBinding
import com.priravik.base.binding.ChatFragmentBinding
import com.priravik.priravik.account.PictureDirectory
import com.priravik.priravik.account.AlertDialogContract
import com.priravik.priravik.helpers.listeners.DebouncedClickListener
import com.priravik.priravik.analytics.ChatEvents
import com.priravik.priravik.base.BaseActivity
import com.priravik.priravik.feature.chat.ChatPresenterImpl as Presenter
import com.priravik.priravik.di.ChatSubscription
import com.priravik.priravik.di.factory.ChatEventListener
import com.priravik.priravik.interactor.TripsStatusListener
import com.priravik.priravik.feature.trip.call.CallMethodsBottomSheet
import com.priravik.priravik.struct.Message
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.status.CallContactResponse
import com.priravik.priravik.struct.status.CallMethodResponse
import com.priravik.priravik.struct.status.Status
import com.priravik.priravik.ui.adapters.MessageAdapter
import com.priravik.priravik.ui.widgets.PriravikProgressBar
import com.priravik.priravik.util.hide
import com.priravik.priravik.util.isVisible
import com.priravik.priravik.util.show
import com.priravik.priravik.util2.SnackbarFactory
import com.priravik.priravik.util2.dpToPx
import javax.inject.Inject

class ChatActivity :
    BaseActivity(),
    ChatListView,
    CallMethodsBottomSheet.Listener,
    AlertDialogContract,
    TripsStatusListener {
    /**
     * Holds the driver photo from pictureCache; applyRoundedAvatar reads it only after it has been
     * checked to be non-null.
     */
    private var avatarBitmap: Bitmap? = null

    @Inject
    lateinit var chatPresenter: ChatView

    @Inject
    lateinit var chatAnalytics: ChatEvents

    private lateinit var activityBinding: ActivityChatBinding
    private lateinit var chatBinding: ChatFragmentBinding

    private var messagesAdapter: MessageAdapter? = null
    private var messagesLayoutManager: LinearLayoutManager? = null
    /**
     * Set after a successful send so that the next showMessages jumps to the newest message even
     * if the user had scrolled up.
     */
    private var pendingScrollToEnd: Boolean = false

    private var chatEventSubscription: ChatSubscription? = null

    private val pollHandler = Handler()

    // Re-runs the presenter refresh every 10 seconds until polling is stopped
    private val pollTask = object : Runnable {
        override fun run() {
            chatPresenter.onChatClosed()
            // Because it reposts itself, the loop only ends through stopPolling; startPolling
            // clears any pending run first, so at most one chain is queued.
            pollHandler.postDelayed(this, 10_000)
        }
    }

    private fun dialPhone(method: CallMethodResponse) {
        if (method.phone.isNullOrBlank()) return
        // The number is percent-encoded, so characters such as '+' or '#' cannot break the tel:
        // URI; ACTION_DIAL opens the dialer without placing the call.
        val phone = String.format("tel:%s", Uri.encode(method.phone))
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse(phone))
        runCatching {
            startActivity(intent)
        }.onFailure {
            // Reached when startActivity throws, for example when no app can handle the dial
            // intent.
            showSnackDefaults(getString(R.string.ProgramErrorMsg), -1)
        }
    }

    private fun registerListeners() {
        startPolling()
        // Removing before adding keeps one registration, even though both onStart and hideLoading
        // can run this.
        pictureCache.removeListener(this)
        chatPresenter.showMessage(this)
        pictureCache.addListener(this)
        chatPresenter.showIncomingMessage(this)
    }

    private fun loadDriverAvatar() {
        avatarBitmap = pictureCache.getOrDownloadPicture(
            chatPresenter.status?.driverPhoto?.previewUrl,
            PictureDirectory.TEMP,
        )
        // A null result leaves the toolbar icon unchanged; onPictureLoaded calls back here once
        // the picture arrives.
        avatarBitmap?.let { applyRoundedAvatar() }
    }

    private fun rememberContactAndNotify(contact: CallContactResponse, method: CallMethodResponse) {
        // Stores a copy holding only the chosen method, so onNeutralClicked can take
        // methods.first() and get that same method.
        memoryCache.put("CALL_CONTACT", CallContactResponse(contact.type, contact.title, listOf(method)))
        showDialog(
            this,
            null,
            method.confirmation,
            true,
            getString(R.string.Ok),
            null,
            null,
            4,
        )
    }

    private fun applyRoundedAvatar() {
        val source = avatarBitmap!!
        val w = source.width
        val h = source.height
        val x: Int
        val y: Int
        val size: Int
        // Crop the centred square of the photo
        if (h > w) {
            // For a 300x400 photo, h > w gives y = 50, x = 0 and size = 300, which keeps the
            // middle 300x300.
            y = (h - w) / 2
            x = 0
            size = w
        } else {
            x = (w - h) / 2
            y = 0
            size = h
        }
        val displayReso = resources.displayMetrics.density
        // Converts 46dp to pixels, rounding to nearest; at density 2.0 this is 46 * 2 + 0.5 =
        // 92.5, which becomes 92.
        val sizePx = (46.0f * displayReso + 0.5f).toInt()
        val sized = Bitmap.createScaledBitmap(
            Bitmap.createBitmap(source, x, y, size, size), sizePx, sizePx, false,
        )
        val drawable = RoundedBitmapDrawableFactory.create(resources, sized)
        // Circular rounding turns the square crop into a round avatar before it is set as the
        // action bar icon.
        drawable.isCircular = true
        supportActionBar?.run {
            setIcon(BitmapDrawable(resources, drawable.toBitmap()))
            toolbar?.titleMarginStart = this@ChatActivity.dpToPx(16)
        }
    }

    private fun startPolling() {
        stopPolling()
        pollHandler.post(pollTask)
    }

    private fun stopPolling() {
        pollHandler.removeCallbacks(pollTask)
    }

    fun callDriver() {
        // Hands the presenter the current trip id; the menu item that leads here is shown only
        // once status reports isFirstTimestampPassed.
        chatPresenter.onMessageRead(chatPresenter.status!!.id)
    }

    override fun setViewListeners() {
        super.setViewListeners()
        // Taps closer together than 1000 ms are ignored, which stops double-sends.
        chatBinding.chatSend.setOnClickListener(object : DebouncedClickListener(1_000) {
            override fun onDebouncedClick(v: View) {
                // Trimming every char up to ' ' strips spaces and control characters, so a message
                // of only whitespace counts as empty.
                val message = chatBinding.chatMessage.text.toString().trim { it <= ' ' }
                if (message.isNotEmpty()) {
                    val tripId = chatPresenter.status?.id
                    // With no trip status yet, the send is dropped without any feedback.
                    tripId?.let {
                        chatAnalytics.chatSent()
                        chatPresenter.showCallStatus(it, message)
                    }
                } else {
                    showSnackDefaults(getString(R.string.enter_message))
                }
            }
        })
    }

    override fun initViews() {
        super.initViews()
        setProgressBar(findViewById(R.id.loader))
        supportActionBar?.run {
            // Falls back to the generic Chat title when the driver name is null or empty.
            title = chatPresenter.status?.driver.orEmpty()
                .ifEmpty { getString(R.string.Chat) }
        }
        messagesAdapter = MessageAdapter()
        messagesLayoutManager = LinearLayoutManager(this@ChatActivity).apply {
            // Stacking from the end keeps a short list pinned to the bottom, next to the input
            // field.
            stackFromEnd = true
        }
        chatBinding.chatMessages.apply {
            layoutManager = messagesLayoutManager
            adapter = messagesAdapter
            layoutAnimation =
                AnimationUtils.loadLayoutAnimation(applicationContext, R.anim.layout_animation_fall_down)
        }
        // Runs after the presenter job has finished, called from hideLoading rather than from
        // onCreate.
        showLoader(null)
        loadDriverAvatar()
    }

    override fun scrollToBottom() {
        chatBinding.chatFooter.hide()
        chatBinding.loader.show(this)
    }

    override fun setRefreshing(v: Boolean) {
        if (v) {
            chatBinding.chatSending.show()
            // While a send is in progress the send button is swapped for the sending indicator, so
            // it cannot be pressed again.
            chatBinding.chatSend.hide()
        } else {
            chatBinding.chatSending.hide()
            chatBinding.chatSend.show()
        }
    }

    override fun showContacts(contacts: List<CallContactResponse>?) {
        // A null or empty list both mean no way to call, so an error snackbar appears instead of
        // the bottom sheet.
        if (contacts.isNullOrEmpty()) {
            showSnackDefaults(getString(R.string.CallError))
            return
        }
        showFragmentSafely(
            supportFragmentManager,
            CallMethodsBottomSheet.newInstance(chatPresenter.status?.id, this),
            "call_methods",
        )
    }

    override fun initHostConnection() {
        super.initHostConnection()
        // When appComponent is null no subscription is made, and bind is skipped through the safe
        // call.
        chatEventSubscription = appComponent?.subscribeChat(ChatEventListener(this))
        chatEventSubscription?.bind(this)
    }

    override fun onPause() {
        super.onPause()
        // Polling is restarted in onResume when the screen comes back to the foreground.
        stopPolling()
    }

    override fun onResume() {
        super.onResume()
        // Before the job completes, polling is started from hideLoading through registerListeners
        // instead.
        if ((chatPresenter as? Presenter)?.isJobCompleted == true) {
            startPolling()
        }
    }

    override fun onStatusesLoaded(trips: List<Status>?) {
        // The check waits until the presenter's coroutine work completes, so it reads the status
        // that work produced.
        chatPresenter.coroutineScope.invokeOnCompletion {
            val isChatActive =
                chatPresenter.status?.isSecondTimestampPassed ?: false
            // A null status counts as inactive and closes the screen; otherwise the menu is
            // rebuilt so onCreateOptionsMenu re-evaluates the call item.
            if (isChatActive) {
                invalidateOptionsMenu()
            } else {
                finish()
            }
        }
    }

    override fun onTicketClicked() {
    }

    override fun onChatClicked() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityBinding = ActivityChatBinding.inflate(layoutInflater)
        chatBinding = activityBinding.chatContent
        // When the layout cannot be set, the rest of setup is skipped, including analytics and job
        // creation.
        if (!setLayoutView(activityBinding.root)) return
        chatAnalytics.openChats()
        setToolbar(findViewById<View>(R.id.tool_bar) as Toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setHomeAsUpIndicator(R.drawable.back_button)
            setHomeActionContentDescription(R.string.back)
            title = getString(R.string.Chat)
        }
        (chatPresenter as? Presenter)?.createJob(this, intent)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_chat, menu)
        val callDriver = menu?.findItem(R.id.call_driver)
        callDriver?.isVisible = chatPresenter.status?.isFirstTimestampPassed ?: false
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        (chatPresenter as? Presenter)?.job?.cancel()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.call_driver -> callDriver()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // Before the job completes, hideLoading registers listeners itself when the screen is
        // already started.
        if ((chatPresenter as? Presenter)?.isJobCompleted == true) {
            registerListeners()
        }
    }

    override fun onStop() {
        super.onStop()
        if ((chatPresenter as? Presenter)?.isJobCompleted == true) {
            pictureCache.removeListener(this)
            chatPresenter.showMessage(this)
        }
    }

    override fun onPictureLoaded() {
        loadDriverAvatar()
    }

    override fun showEmptyState() {
        // Shows the empty placeholder only when the adapter holds no messages.
        chatBinding.emptyChat.visibility = if (messagesAdapter!!.itemCount > 0) View.GONE else View.VISIBLE
    }

    override fun showMessages(messages: List<Message>) {
        val oldItemCount = messagesAdapter!!.itemCount
        messagesAdapter!!.setMessages(messages)
        // On the first fill of an empty list, the layout manager is detached and reattached so
        // that the fall-down layout animation replays.
        if ((0 == oldItemCount) && (0 < messagesAdapter!!.itemCount)) {
            chatBinding.chatMessages.layoutManager = null
            chatBinding.chatMessages.layoutManager = messagesLayoutManager
            messagesAdapter?.notifyDataSetChanged()
            chatBinding.chatMessages
                .scheduleLayoutAnimation()
        } else {
            messagesAdapter?.notifyDataSetChanged()
        }
        // Clamped to 0 so an empty list never yields -1.
        val scrollPosition = (messagesAdapter!!.itemCount - 1).let { if (it >= 0) it else 0 }
        if (pendingScrollToEnd) {
            chatBinding.chatMessages.scrollToPosition(scrollPosition)
            pendingScrollToEnd = false
        } else {
            val lastVisibleItemPosition =
                messagesLayoutManager?.findLastVisibleItemPosition()
            // The list follows new messages only if the user was at the last item before the
            // update; with 5 old items and position 4 visible it scrolls, but at position 2 it
            // stays put. An empty list reports -1, which equals 0 - 1, so the first batch also
            // scrolls.
            if (lastVisibleItemPosition == oldItemCount - 1) {
                chatBinding.chatMessages.scrollToPosition(scrollPosition)
            }
        }
    }

    override fun createSnackbar(message: String?, duration: Int): Snackbar? {
        return SnackbarFactory.makeSnackbar(activityBinding.vSnackBorder, message, duration)
            ?.apply {
                // Reset first, because the offsets below are subtracted and would otherwise build
                // up over repeated snackbars.
                activityBinding.vSnackBorder.translationY = 0f
                if (chatBinding.chatFooter.isVisible()) {
                    activityBinding.vSnackBorder.run {
                        // Lifting the anchor by the footer height keeps the snackbar above the
                        // input bar.
                        translationY -= chatBinding.chatFooter.measuredHeight
                    }
                }

                if (chatBinding.boundTrip.isVisible()) {
                    activityBinding.vSnackBorder.run {
                        translationY -= chatBinding.boundTrip.measuredHeight
                    }
                }

                setAnchorView(activityBinding.vSnackBorder)
            } ?: super.createSnackbar(message, duration)
    }

    companion object ChatLauncher {
        fun startChat(activity: Activity, rideId: Long) {
            val intent = Intent(activity, ChatActivity::class.java).apply {
                // Passes the ride id under "ride_id"; onCreate forwards the whole intent to the
                // presenter's createJob.
                putExtra("ride_id", rideId)
            }
            activity.startActivity(intent)
        }

        fun start(activity: Activity, rideId: Long) = startChat(activity, rideId)
    }

    override fun showLoading() {
        hideLoader()
    }

    override fun hideLoading() {
        // Bails out if the activity is no longer active, so views are not built after the screen
        // has gone.
        if (!isActive()) return
        chatBinding.loader.hide(this)
        chatBinding.chatFooter.show()
        initViews()
        setViewListeners()
        // When the screen is not started, onStart does the registration later, once the job is
        // complete.
        if (isStarted()) {
            registerListeners()
        }
    }

    override fun isNavBarShadowEnabled(): Boolean {
        return false
    }

    override fun onNeutralClicked(listenerId: Int) {
        super.onNeutralClicked(listenerId)
        if (listenerId == 4) {
            // A missing entry, for example after the process lost memoryCache, ends here without
            // dialling.
            val contact = memoryCache["CALL_CONTACT"] as CallContactResponse? ?: return
            // Removed before dialling, so the stored contact is used once.
            memoryCache.remove("CALL_CONTACT")
            val method = contact.methods.first()
            chatPresenter.showError(contact.type, method.type)
            dialPhone(method)
        }
    }

    override fun onContactMethodSelected(contact: CallContactResponse, tryContactDriver: Boolean) {
        val method = contact.methods.first()
        // Methods that need confirmation go through the dialog first, and dialling then happens in
        // onNeutralClicked; other methods dial at once.
        if (method.hasConfirmation()) {
            rememberContactAndNotify(contact, method)
        } else {
            chatPresenter.showError(contact.type, method.type)
            dialPhone(method)
        }
    }

    override fun showRetry() {
        finish()
    }

    override fun showSendSuccess(response: SuccessMessageResponse?) {
        when {
            // A null response is treated as a connection failure, and a non-success response shows
            // the server's message.
            response == null -> {
                showSnackDefaults(getString(R.string.ConnectionErrorMsg))
            }

            response.success -> {
                pendingScrollToEnd = true
                chatBinding.chatMessage.text.clear()
                // Restarting the loop triggers a refresh right away, so the sent message appears
                // without waiting 10 seconds.
                startPolling()
            }

            else -> {
                showSnackDefaults(response.message)
            }
        }
    }

    override fun showToast(message: String?) {
        // Null or blank messages are dropped, so no empty snackbar is shown.
        if (!message.isNullOrBlank()) {
            showSnackDefaults(message)
        }
    }

    private fun isStarted() = isScreenActive()
}
