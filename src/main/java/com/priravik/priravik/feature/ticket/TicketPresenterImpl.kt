/*
 * Presenter for a support-ticket screen. createJob reads the ticket and the bound trip id from the
 * launching Intent and stores them as mutable fields that the other methods read, so those methods
 * return defaults until it has run. The trip status comes from the "Trips" cache entry when a
 * match exists, otherwise from the trips interactor on the IO dispatcher, and it drives the
 * cancel, paid and completed checks. Messages are loaded from and sent to the server, and the
 * contact and feedback actions pass the status id, or -1 when no trip is bound.
 */
package com.priravik.priravik.feature.ticket

import android.content.Context
import android.content.Intent
import com.priravik.priravik.api.ApiService
import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.CallContactsInteractor
import com.priravik.priravik.interactor.SettingsInteractor
import com.priravik.priravik.interactor.TripsInteractor
import com.priravik.priravik.struct.AlertLevels
import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.struct.Ticket
import com.priravik.priravik.struct.TicketMessage
import com.priravik.priravik.struct.TicketMessage2
import com.priravik.priravik.struct.status.Status
import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.util.Intents
import com.priravik.priravik.util.unboxLong
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TicketPresenterImpl(
    private val serverApi: ApiService,
    private val memoryCache: TagStorage,
    private val authInteractor: AuthInteractor,
    private val tripsInteractor: TripsInteractor,
    private val settingsInteractor: SettingsInteractor,
    private val callContactsInteractor: CallContactsInteractor,
    view: TicketActionsView
) : Presenter<TicketActionsView>(Intents.asReference(view), view), TicketView {

    /**
     * Set from the "new_ticket" extra, defaulting to true, or through setNewTicket; when true,
     * createJob builds a fresh Ticket from the type extra instead of reading one from the Intent.
     */
    private var isNewTicket: Boolean = false
    private var fromTrip: Boolean = false
    private var messages: MutableList<TicketMessage> = ArrayList()
    private var ticket: Ticket? = null
    private var status: Status? = null
    /**
     * True only when the trip list, from the cache or the interactor, is non-empty.
     */
    private var hasTrips = false

    override fun getMessages(): MutableList<TicketMessage> {
        return messages
    }

    override fun getTicket(): Ticket? {
        return ticket
    }

    override fun setNewTicket(newTicket: Boolean) {
        isNewTicket = newTicket
    }

    override fun isNewTicket(): Boolean {
        return isNewTicket
    }

    override fun loadBoundTrip(rideId: Long) {
        launch(Dispatchers.IO) {
            // -1 marks a ticket with no bound ride, so nothing is fetched and the view is not
            // updated.
            if (rideId == -1L) return@launch
            status = tripsInteractor.getTripStatus(rideId)
            if (status != null) {
                launchWithView(viewScope()) { showStatus(status!!) }
            }
        }
    }

    override fun canCancel(): Boolean {
        // Cancelling is offered only for tickets of type 6 whose trip has passed either timestamp;
        // with no status, both checks fall back to false.
        return hasTypeSix() && (status?.let { it.isFirstTimestampPassed() } ?: false || status?.let { it.isSecondTimestampPassed() } ?: false)
    }

    override fun isExpired(): Boolean {
        return ticket?.let { it.isClosed } ?: false
    }

    override fun isPaid(): Boolean {
        return status?.let { it.isFirstTimestampPassed() } ?: false
    }

    override fun isCompleted(): Boolean {
        return status?.let { it.isSecondTimestampPassed() } ?: false
    }

    override fun getStatus(): Status? {
        return status
    }

    override fun getMessageText(message: TicketMessage): String {
        return message.let {
            val lastAuthTime = authInteractor.getLastAuthTime()
            val text = it.text ?: ""

            // dateEx is scaled by 1000 before lastAuthTime is subtracted, e.g. dateEx "120" with
            // lastAuthTime 100000 gives 120000 - 100000 = 20000; a missing or non-numeric dateEx
            // counts as 0.
            val timeToDriver = if (lastAuthTime != 0L) {
                (it.dateEx?.toLongOrNull() ?: 0L) * 1000 - lastAuthTime
            } else {
                0L
            }

            // With no settings loaded, the limit passed to AlertLevels is 0.
            val limit = settingsInteractor.getSettings()?.arrivalDriverTimeLimit ?: 0
            AlertLevels.getMinutesToDriverText(text, timeToDriver, limit)
        }
    }

    override fun setLoadingVisible(p1: Boolean) {
        fromTrip = p1
    }

    override fun hasTripsToShow(): Boolean {
        // Trips are offered only when the screen was not opened from a trip and at least one trip
        // exists.
        return !isFromTrip() && hasTrips
    }

    override fun <V : ContextHolder?> createJob(viewContext: V?, arg: Any?): Job {
        val intent = arg as? Intent

        // A missing Intent is treated as a new ticket, not from a trip, with ride id -1.
        isNewTicket = intent?.getBooleanExtra("new_ticket", true) ?: true
        fromTrip = intent?.getBooleanExtra("from_trip_extra", false) ?: false

        val typeTicket = intent?.getParcelableExtra<KeyValue>("ticket_type_extra")
        val rideId: Long = intent?.getLongExtra("bound_ride_id_extra", -1L) ?: -1L
        ticket = if (isNewTicket) Ticket(typeTicket) else intent?.getParcelableExtra<Ticket>("ticket_extra")

        val viewOrNull = viewContext as? TicketActionsView
        if (viewOrNull != null) {
            viewOrNull.clearInput()
            val cachedTrips = memoryCache.get("Trips") as? List<Status>
            // The rideId != -1 check keeps a ticket with no bound ride from matching any cached
            // trip.
            cachedTrips?.firstOrNull { it.getId() == rideId && rideId != -1L }?.let {
                status = it.clone()
                // hasTrips is set here only on a cache hit; otherwise the interactor branch below
                // sets it.
                hasTrips = cachedTrips.isNotEmpty()
            }
            // Not in the cache: load the bound trip and the trip list from the interactor
            status?.let {
                viewOrNull.showStatusChange(it)
            } ?: run {
                // The launched coroutine is stored in job, which createJob returns; on a cache hit
                // job is left as it was.
                job = (viewScope().launch(Dispatchers.IO) {
                    status = tripsInteractor.getTripStatus(rideId)
                    hasTrips = tripsInteractor.getTripStatuses().isNotEmpty()
                    withView {
                        showStatusChange(status)
                    }
                })
            }
        }
        return job
    }

    override fun loadTicketMessages() {
        // Any failure while loading hides the progress and shows an empty list, so an error looks
        // the same as a ticket with no messages.
        val handler = CoroutineExceptionHandler { _, _ ->
            launchWithView(viewScope()) {
                hideProgress()
                showMessages(ArrayList())
            }
        }

        launch(Dispatchers.IO + handler) {
            val serverMessages = ArrayList<TicketMessage>()

            // Unauthorized users and tickets without an id also end with an empty list.
            if (authInteractor.isAuthorized()) {
                ticket?.let {
                    it.getId()?.let {
                        serverApi.getTicketMessages(it)?.let {
                            serverMessages.addAll(it)
                        }
                    }
                }
            }

            withView {
                hideProgress()
                showMessages(serverMessages)
            }
        }
    }

    override fun sendMessage(message: String) {
        launchWithView(viewScope()) {

            setRefreshing(true)

            val body = TicketMessage2().apply {
                setTicketId(ticket?.getId())
                setTicketType(ticket?.getNoteTypeId())
                setText(message)
                // A ride id of -1 is sent as null, so the request carries no ride.
                setRideId(status?.getId()?.takeIf { it != -1L })
            }

            val ticketResponse = serverApi.sendTicket(body)
            if (ticketResponse != null) {
                onTicketSent(ticketResponse)
            } else {
                onError()
            }

            // Refreshing is turned off after both the success and the error branch.
            setRefreshing(false)
        }
    }

    override fun loadCallContacts() {
        launch(Dispatchers.IO) {
            // With no status, -1 is passed as the ride id.
            val rideId = status?.getId() ?: -1L
            val result = callContactsInteractor.loadCallContacts(rideId)
            launchWithView(viewScope()) { showContacts(result) }
        }
    }

    override fun openChat(context: Context) {
        val rideId = status?.getId() ?: -1L
        callContactsInteractor.markContactTried(context, rideId)
    }

    override fun callTo(typeContact: String, typeMethod: String) {
        launchWithView(viewScope()) {
            val tripId: Long = status?.getId() ?: -1L
            // The message of the feedback response, if any, is passed to showError; a null
            // response passes null.
            showError(tripsInteractor.sendTripFeedback(tripId, typeContact, typeMethod)?.message)
        }
    }

    override fun getCityId(): Int {
        // Returns -1 when there is no user, city or place id.
        return authInteractor.getUser()?.city?.placeId ?: -1
    }

    fun getAuthInteractor(): AuthInteractor {
        return authInteractor
    }

    fun getCallContactsInteractor(): CallContactsInteractor {
        return callContactsInteractor
    }

    fun getServerApi(): ApiService {
        return serverApi
    }

    fun getTripsInteractor(): TripsInteractor {
        return tripsInteractor
    }

    fun isFromTrip(): Boolean {
        return fromTrip
    }

    fun hasTypeSix(): Boolean {
        // A null ticket or null type id gives false.
        return ticket?.let { it.getNoteTypeId() }?.toInt() == 6
    }

    companion object
}
