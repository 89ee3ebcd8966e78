/*
 * Shows the signed-in user's feedback tickets and routes them into ticket creation, trip binding,
 * chat and phone-call flows. While the screen is started and the user is authorized, a
 * self-rescheduling runnable calls the repository every 10 seconds. The loop stops on onStop, on
 * an error or when an empty ticket list arrives. Deep links are parsed in handleDeepLink, and
 * their URI is kept in pendingLink so that showTickets can open the linked ticket once the list
 * arrives. Two ride ids are kept: rideId comes from the start intent or saved state, and
 * boundRideId comes from the BindTripActivity result and is used by the call, chat and bind-trip
 * flows.
 */
package com.priravik.priravik.feature.feedback

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import com.priravik.base.binding.ActivityFeedBackBinding
import com.priravik.priravik.analytics.ActionAnalytics
import com.priravik.priravik.base.BaseActivity
import com.priravik.priravik.injection.misc.TripListeners
import com.priravik.priravik.di.component.FeedBackComponent
import com.priravik.priravik.di.factory.FeedBackModule
import com.priravik.priravik.util.gone
import com.priravik.priravik.util.isVisible
import com.priravik.priravik.util.orEmpty
import com.priravik.priravik.util.visible
import com.priravik.priravik.feature.chat.ChatActivity
import com.priravik.priravik.feature.feedback.bindtrip.BindTripActivity
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.ticket.TicketActivity
import com.priravik.priravik.feature.trip.call.CallMethodsBottomSheet
import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.struct.Ticket
import com.priravik.priravik.struct.status.CallContactResponse
import com.priravik.priravik.struct.status.CallMethodResponse
import com.priravik.priravik.ui.behavior.BottomAnchorSnackBarBehavior
import com.priravik.priravik.util2.SnackbarFactory
import com.priravik.priravik.utils.typeface.TypefaceHelper
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The four interfaces receive callbacks from the tickets adapter, the ticket-type dialog, the
 * call-methods bottom sheet and the presenter side (FeedbackView).
 */
class FeedBackActivity : BaseActivity(),
    TicketsAdapter.TicketClickListener,
    TripListeners.Listener,
    CallMethodsBottomSheet.Listener,
    FeedbackView {

    companion object {
        /**
         * The same key is used for the start extra, the saved-state entry and the extra read back
         * from BindTripActivity's result.
         */
        private const val ARG_BOUND_RIDE_ID = "bound_ride_id_extra"
        /**
         * Picking the type whose key equals this value can detour through BindTripActivity, and
         * the bind-trip result saves a comment under it.
         */
        private const val CARRIER_REGEXP_MANOEUVRE_KEY = "6"
        /**
         * Query parameter names that handleDeepLink reads from the incoming URI.
         */
        private const val ARG_ORDER = "order"
        private const val ARG_CARRIER = "createticket"
        private const val ARG_ID = "id"
        /**
         * Tags the confirmation dialog so that onNeutralClicked can tell it to resume the call
         * parked in memoryCache.
         */
        private const val CALL_CONTACT_LISTENER_ID = 4

        fun start(activity: Activity, rideId: Long) {
            val intent = Intent(activity, FeedBackActivity::class.java)
            intent.putExtra(ARG_BOUND_RIDE_ID, rideId)
            activity.startActivity(intent)
        }
    }

    /**
     * Injected in initHostConnection, so reading it before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var feedBackPresenter: FeedbackRepository

    @Inject
    lateinit var feedBackActivityAnalytics: ActionAnalytics

    private lateinit var binding: ActivityFeedBackBinding

    private var ticketsAdapter: TicketsAdapter? = null

    /**
     * -1 means no ride; it is restored from saved state first, then from the launching intent.
     */
    private var rideId = -1L
    /**
     * Stays -1 until BindTripActivity returns RESULT_OK with data, yet the call, chat and
     * onTicketClicked paths pass it as is.
     */
    private var boundRideId = -1L
    /**
     * Survives the clearing of intent.data so that showTickets can still match the link's id once
     * tickets load.
     */
    private var pendingLink: Uri? = null

    /**
     * Created while the activity is constructed, so it posts to that thread's looper, which the
     * runnable below relies on for UI-thread work.
     */
    private val handler = Handler()
    private var subscription: FeedBackComponent? = null
    /**
     * Runs immediately when posted and then re-posts itself every 10 seconds; only removeCallbacks
     * in stopPolling ends the loop.
     */
    private val pollingRunnable = object : Runnable {
        override fun run() {
            feedBackPresenter.clearFeedback(rideId)
            handler.postDelayed(this, 10_000L)
        }
    }
    private var loginLauncher: ActivityResultLauncher<Intent>? = null
    private var bindTripLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Shared instance so that onStart can attach it while unauthorized and detach it with null
     * once the user is signed in.
     */
    private val loginClickListener = View.OnClickListener {
        feedBackActivityAnalytics.onCloseClick()
        loginLauncher?.launch(LoginActivity.createIntent(this))
    }

    /**
     * When the add button is visible, the snackbar is anchored above it so the two don't overlap;
     * if the factory returns null, the base implementation is used.
     */
    override fun createSnackbar(message: String?, duration: Int): Snackbar? =
        SnackbarFactory
            .makeSnackbar(binding.addTicket, message, duration)
            ?.also {
                if (binding.addTicket.isVisible) {
                    it.setAnchorView(binding.addTicket)
                }
            }
            ?: super.createSnackbar(message, duration)

    override fun setViewListeners() {
        super.setViewListeners()

        // Deep links and showTicket trigger this through callOnClick, so they also skip the type
        // dialog while hasPendingFeedback is true.
        binding.addTicket.setOnClickListener {
            launch {
                if (!feedBackPresenter.hasPendingFeedback()) {
                    showTicketTypesDialog()
                }
            }
        }
    }

    override fun initViews() {
        super.initViews()

        setToolbar(binding.appBar.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.setHomeAsUpIndicator(R.drawable.back_button)
            it.setHomeActionContentDescription(R.string.back)
            it.setTitle(R.string.FeedBack)
        }

        binding.ticketsList.layoutManager = LinearLayoutManager(this)
        ticketsAdapter = TicketsAdapter(this, arrayListOf(), this)
        binding.ticketsList.adapter = ticketsAdapter

        // Re-enables the custom behavior so the add button moves with snackbars; both casts are
        // safe, so a different layout type simply skips this.
        val params = binding.addTicket.layoutParams as? CoordinatorLayout.LayoutParams
        val behavior = params?.behavior
        if (behavior is BottomAnchorSnackBarBehavior) {
            behavior.setEnabled(true)
            (binding.addTicket.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior = behavior
            binding.addTicket.requestLayout()
        }

        // The list switches between the shimmer loading view, the empty view and its items on its
        // own.
        binding.ticketsList.setEmptyView(binding.emptyLayout.root)
        binding.emptyLayout.text.setText(R.string.feed_back_auth_text)
        binding.shimmerEmpty.root.inflatePlaceholders(
                itemType = 1,
                container = binding.shimmerEmpty.shimmerItemsContainer
        )
        binding.ticketsList.setLoadingView(binding.shimmerEmpty.root)

        binding.unauthorized.message.setText(R.string.feed_back_auth_text)

        TypefaceHelper.applyStyle(binding.emptyLayout.text, binding.unauthorized.message, binding.unauthorized.login)
    }

    override fun initHostConnection() {
        super.initHostConnection()

        // Builds the feature component and injects this activity; this must run before any use of
        // feedBackPresenter or the analytics.
        subscription = appComponent?.createFeedBackComponent(FeedBackModule(this))?.also {
            it.inject(this@FeedBackActivity)
        }
    }

    override fun onStop() {
        super.onStop()
        stopPolling()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFeedBackBinding.inflate(layoutInflater)
        // If the base class refuses the layout, nothing below runs: no launchers, no views, no
        // listeners.
        if (!setLayoutView(binding.root)) {
            return
        }

        // Saved state wins over intent extras, so after a restore the extra is ignored; a missing
        // bundle or key gives -1.
        rideId = (savedInstanceState ?: intent?.extras)?.getLong(ARG_BOUND_RIDE_ID, -1L) ?: -1L

        // Result launchers must be registered before the activity is STARTED, which is why this
        // happens in onCreate; login results need no handling because onStart re-checks
        // authorization.
        loginLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { }
        // For example, a result carrying ride 15 saves a comment for ride 15 only if
        // canLeaveFeedback allows it and otherwise dismisses feedback for 15; RESULT_OK with no
        // data saves a comment with no ride.
        bindTripLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            if (it.resultCode == RESULT_OK) {
                val data = it.data
                if (data != null) {
                    boundRideId = data.getLongExtra(ARG_BOUND_RIDE_ID, -1L)
                    if (feedBackPresenter.canLeaveFeedback(this, boundRideId)) {
                        feedBackPresenter.saveComment(CARRIER_REGEXP_MANOEUVRE_KEY, boundRideId)
                    } else {
                        feedBackPresenter.dismissFeedback(boundRideId)
                    }
                } else {
                    feedBackPresenter.saveComment(CARRIER_REGEXP_MANOEUVRE_KEY, null)
                }
            }
        }

        initViews()
        setViewListeners()
    }

    override fun onDestroy() {
        super.onDestroy()

        loginLauncher?.unregister()
        bindTripLauncher?.unregister()
    }

    /**
     * A link arriving while the activity already exists is handled at once, and polling is
     * restarted.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleDeepLink(intent)
        startPolling()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only rideId is saved; boundRideId is lost on recreation and falls back to -1.
        outState.putLong(ARG_BOUND_RIDE_ID, rideId)
    }

    override fun onStart() {
        super.onStart()
        // Polling and deep-link handling run on every start only when authorized, paired with
        // stopPolling in onStop.
        if (authPresenter.isAuthorized()) {
            binding.unauthorized.container.gone()
            binding.feedbackTicketsLayout.visible()
            binding.unauthorized.login.setOnClickListener(null)
            startPolling()
            handleDeepLink(intent)
        } else {
            binding.unauthorized.container.visible()
            binding.feedbackTicketsLayout.gone()
            binding.unauthorized.login.setOnClickListener(loginClickListener)
        }
    }

    override fun showTickets(tickets: List<Ticket>) {
        if (tickets.isEmpty()) {
            // An empty list ends polling, but the adapter is still updated so the empty view
            // shows.
            stopPolling()
        }
        showAddTicketButton()
        ticketsAdapter?.setTickets(tickets)

        // For a link such as ?id=42, a ticket with id 42 in the list opens TicketActivity and this
        // screen finishes; a missing or non-numeric id throws inside the try, and the exception is
        // swallowed.
        intent?.let {
            when {
                pendingLink != null -> {
                    try {
                        val ticketId = pendingLink!!.getQueryParameter("id")!!.toLong()
                        if (tickets.isNotEmpty()) {
                            val ticket = tickets.firstOrNull {
                                it.id == ticketId
                            }

                            if (ticket != null) {
                                onTicketClick(ticket)
                                finish()
                            }
                        }
                    } catch (ignored: Throwable) {

                    }
                }
            }
        }
    }

    override fun onTicketClick(item: Ticket) {
        TicketActivity.start(this, item)
    }

    /**
     * Any error stops polling, so tickets refresh again only after the next startPolling.
     */
    override fun onError(e: Exception?) {
        super.onError(e)
        showSnackDefaults(getString(R.string.ProgramErrorMsg), Snackbar.LENGTH_LONG)
        stopPolling()
        showAddTicketButton()
    }

    /**
     * Rules: a createticket type saves a comment with the order (null if absent or not a number);
     * with no type and no id the add flow starts; a numeric id is marked shown. Clearing
     * intent.data stops a later onStart from handling the same link again.
     */
    private fun handleDeepLink(intent: Intent?) {
        if (authPresenter.isAuthorized() && intent != null) {
            val data = intent.data
            if (data != null) {
                pendingLink = data
                val type = data.getQueryParameter(ARG_CARRIER)

                val orderId = try {
                    data.getQueryParameter(ARG_ORDER)?.toLong()
                } catch (ignored: Throwable) {
                    null
                }

                val ticketId = data.getQueryParameter(ARG_ID)

                if (type != null) {
                    feedBackPresenter.saveComment(type, orderId)
                } else if (ticketId.isNullOrBlank()) {
                    binding.addTicket.callOnClick()
                }

                if (!ticketId.isNullOrBlank()) {
                    try {
                        feedBackPresenter.markShown(ticketId.toLong())
                    } catch (ignored: Throwable) {

                    }
                }
                intent.data = null
            }
        }
    }

    private fun showAddTicketButton() {
        // Visible already means no-op, so repeated ticket refreshes don't restart the slide-up and
        // fade-in of 200 ms.
        if (!binding.addTicket.isVisible) {
            binding.addTicket.translationY = binding.addTicket.measuredHeight.toFloat()
            binding.addTicket.alpha = 0f
            binding.addTicket.visible()
            binding.addTicket.animate()
                .translationY(0f)
                .alpha(1f)
                .setDuration(200)
                .start()
        }
    }

    private fun showTicketTypesDialog() {
        val dialog = TripListeners.newInstance(this)
        showFragmentSafely(supportFragmentManager, dialog, "ticket_types_dialog")
    }

    /**
     * A null or empty contact list shows the generic error instead of the sheet; the sheet's flag
     * is the inverse of canLeaveFeedback for the trip.
     */
    override fun showCallContacts(contacts: List<CallContactResponse?>?, tripId: Long?) {
        val contactList = contacts ?: emptyList()
        if (contactList.isNotEmpty()) {
            val canLeaveFeedback = feedBackPresenter.canLeaveFeedback(this, tripId)
            val sheet = CallMethodsBottomSheet.newInstance(tripId, this, !canLeaveFeedback)
            showFragmentSafely(supportFragmentManager, sheet, "call_methods")
        } else {
            showSnackDefaults(getString(R.string.ProgramErrorMsg))
        }
    }

    /**
     * Only the contact's first method is used; if it needs confirmation, the call waits for the
     * dialog's neutral button, otherwise the feedback is submitted and the dialer opens right
     * away.
     */
    override fun onContactMethodSelected(contact: CallContactResponse, tryContactDriver: Boolean) {
        if (tryContactDriver) {
            feedBackPresenter.showFeedbackDialog(this, boundRideId)
        }
        val firstMethod = contact.methods.first()
        if (firstMethod.hasConfirmation) {
            showCallMethodUnavailable(contact, firstMethod)
        } else {
            feedBackPresenter.submitFeedback(contact.type, firstMethod.type, boundRideId)
            callPhone(firstMethod)
        }
    }

    private fun showCallMethodUnavailable(contact: CallContactResponse, callMethodResponse: CallMethodResponse) {
        // The contact is stored with only the chosen method so that onNeutralClicked can take
        // methods.first() and get that method back.
        memoryCache.put("CALL_CONTACT", CallContactResponse(contact.type, contact.title, listOf(callMethodResponse)))
        showDialog(this, null, callMethodResponse.confirmation, true, getString(R.string.Ok), null, null, CALL_CONTACT_LISTENER_ID)
    }

    private fun startPolling() {
        // Removing first keeps a single loop running even when onStart and onNewIntent both call
        // this.
        stopPolling()
        if (authPresenter.isAuthorized()) {
            handler.post(pollingRunnable)
        }
    }

    private fun stopPolling() {
        handler.removeCallbacks(pollingRunnable)
    }

    override fun onTypeSelected(type: KeyValue) {
        (supportFragmentManager.findFragmentByTag("ticket_types_dialog") as TripListeners?)?.dismiss()
        // The bind-trip detour happens only for the special key while isFeedbackRequired is true;
        // every other choice is logged and opens a ticket for rideId.
        if (type.key == CARRIER_REGEXP_MANOEUVRE_KEY && feedBackPresenter.isFeedbackRequired()) {
            bindTripLauncher?.launch(Intent(this, BindTripActivity::class.java))
        } else {
            feedBackActivityAnalytics.onScreenShown(type.key.orEmpty())
            openTicket(type, null)
        }
    }

    override fun onTicketClicked() {
        launch {
            // Suspends while the type for the special key is fetched; a null result means nothing
            // opens.
            val type = feedBackPresenter.fetchKeyValue(CARRIER_REGEXP_MANOEUVRE_KEY)
            if (type != null) {
                TicketActivity.startWithType(this@FeedBackActivity, boundRideId, type, false)
            }
        }
    }

    private fun openTicket(type: KeyValue, rideId: Long?) {
        // A null rideId argument falls back to the activity's rideId, which may be -1.
        TicketActivity.startWithType(this, rideId ?: this.rideId, type, false)
    }

    override fun onNeutralClicked(listenerId: Int) {
        super.onNeutralClicked(listenerId)
        when (listenerId) {
            CALL_CONTACT_LISTENER_ID -> {
                val callMethodResponse = memoryCache["CALL_CONTACT"] as CallContactResponse?
                if (callMethodResponse != null) {
                    // The entry is removed before dialing so that a repeated neutral click can't
                    // place the call twice.
                    memoryCache.remove("CALL_CONTACT")
                    val callMethod = callMethodResponse.methods.first()
                    feedBackPresenter.submitFeedback(callMethodResponse.type, callMethod.type, boundRideId)
                    callPhone(callMethod)
                }
            }
        }
    }

    private fun callPhone(callMethod: CallMethodResponse) {
        // A blank phone silently does nothing.
        if (callMethod.phone.isNullOrBlank()) {
            return
        }

        // Uri.encode escapes characters such as # and spaces in the number; ACTION_DIAL only fills
        // in the dialer and needs no call permission.
        val phoneUri = String.format("tel:%s", Uri.encode(callMethod.phone))
        val phoneIntent = Intent(Intent.ACTION_DIAL, Uri.parse(phoneUri))
        // If no app handles the dial intent, the failure becomes a short error snackbar instead of
        // a crash.
        runCatching {
            startActivity(phoneIntent)
        }.onFailure {
            showSnackDefaults(getString(R.string.ProgramErrorMsg), Snackbar.LENGTH_SHORT)
        }
    }

    override fun showCallMessage(message: String?) {
        // Null or blank messages are dropped.
        if (!message.isNullOrBlank()) {
            showSnackDefaults(message)
        }
    }

    override fun onChatClicked() {
        // Feedback dialog handling and chat both use boundRideId, which is -1 if no trip was
        // bound.
        feedBackPresenter.showFeedbackDialog(this, boundRideId)
        ChatActivity.start(this, boundRideId)
    }

    override fun showTicket(ticket: Ticket?) {
        if (ticket != null) {
            onTicketClick(ticket)
        } else {
            // With no ticket, the add-ticket click path runs, including its pending-feedback
            // check.
            binding.addTicket.callOnClick()
        }
    }

    override fun showTicketType(type: KeyValue?, tripId: Long?) {
        // A null type falls back to the same add-ticket click path; otherwise tripId, or rideId if
        // tripId is null, opens the ticket.
        if (type != null) {
            openTicket(type, tripId)
        } else {
            binding.addTicket.callOnClick()
        }
    }
}
