/*
 * Drives the chat screen for one ride. init resolves the ride id from an intent extra or a deep
 * link, then fills the trip from the in-memory "Trips" cache or from the server. The other methods
 * reuse that id and trip to load and send messages, refresh the status and place contact requests,
 * running in the base presenter's scope and updating the view through launchWithView and withView.
 * The id -1 marks a ride that cannot be shown, and init has to run before the other calls find an
 * id or a trip.
 */
package com.priravik.priravik.feature.chat

import android.content.Intent
import android.net.Uri
import com.priravik.priravik.api.ApiService
import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.CallContactsInteractor
import com.priravik.priravik.interactor.TripsInteractor
import com.priravik.priravik.interactor.TripsStatusListener
import com.priravik.priravik.util.asReference
import com.priravik.priravik.struct.status.Status
import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.base.Presenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ChatPresenterImpl(
    val serverApi: ApiService,
    private val memoryCache: TagStorage,
    private val callContactsInteractor: CallContactsInteractor,
    private val tripsInteractor: TripsInteractor,
    private val authInteractor: AuthInteractor,
    chatView: ChatListView
) : Presenter<ChatListView>(chatView.asReference(), chatView), ChatView {

    /**
     * Working copy of the trip; null until init or updateTrip fills it, and while it is null
     * callTo sends nothing to the server.
     */
    private var trip: Status? = null
    /**
     * Null before init; -1 for an unusable deep link or a missing extra.
     */
    private var rideId: Long? = null

    override fun <I : ContextHolder> init(view: I, args: Any?): Job {
        // A new Intent always re-resolves the id, so a reopened screen with other extras switches
        // rides; any other args keep the earlier id.
        if (rideId == null || args is Intent) {
            val intent = args as? Intent
            // Intent data means a deep link: unauthorized users get -1, otherwise the id query
            // parameter is parsed.
            rideId = if (intent?.data != null) {
                //дип линк
                if (!authInteractor.isAuthorized()) {
                    -1L
                } else {
                    rideIdFromDeepLink(intent.data)
                }
            } else {
                //id поездки из extra интента
                intent?.getLongExtra(
                    "ride_id", -1L
                )
            }
        }
        val id = rideId

        when (view) {
            is ChatListView -> when {
                // Null (no intent on the first call) and -1 both lead to the retry state without
                // touching the cache or the network.
                id == null || id == -1L -> view.showRetry()
                else             -> {
                    // Looks up the trip by id in the cached list stored under "Trips"; each entry
                    // is cast to Status, and a hit is cloned into trip.
                    val cachedTrip = (memoryCache.get(
                        "Trips"
                    ) as? List<*>)?.firstOrNull { (it as Status).id == id } as Status?

                    if (cachedTrip != null) {
                        //чат, данные есть, доступны из кэша
                        trip = cachedTrip.clone()
                        view.hideLoading()
                    } else {
                        //чат, получаем данные с сервака, и ждём пока не придут
                        view.scrollToBottom()

                        // Tries the live status first and falls back to getTrip with the flag
                        // true; the job is stored so requireJob returns it.
                        scope.launch(Dispatchers.Main) {
                            trip = tripsInteractor.getTripStatus(
                                id
                            ) ?: tripsInteractor.getTrip(id, true)
                        }.also {
                            setJob(
                                it
                            )
                        }.invokeOnCompletion {
                            // On completion, including cancellation or failure, a still-null trip
                            // shows retry and a loaded trip hides loading.
                            launchWithView(
                                scope = scope
                            ) {
                                if (trip == null) {
                                    showRetry()
                                } else {
                                    hideLoading()
                                }
                            }
                        }
                    }
                }
            }
        }

        // The cache-hit and retry paths launch nothing, so this returns whatever job the presenter
        // already holds.
        return requireJob()
    }

    override fun loadChatMessages() {
        launchWithView(
            scope = scope
        ) {
            // A null or -1 id skips the request; showEmptyState and showLoading run afterwards in
            // every case.
            rideId.takeIf {
                it != -1L
            }?.let {
                serverApi.getMessages(it)
            }?.let {
                withView {
                    _ -> showMessages(it)
                }
            }

            withView {
                showEmptyState()
                showLoading()
            }
        }
    }

    override fun getStatus() = trip

    /**
     * Detaches the listener from trip updates; showIncomingMessage is the counterpart that
     * attaches it.
     */
    override fun showMessage(tripsUpdatesListener: TripsStatusListener) {
        tripsInteractor.removeTripsObserver(
            tripsUpdatesListener
        )
    }

    override fun showIncomingMessage(tripsUpdatesListener: TripsStatusListener) {
        tripsInteractor.addTripsObserver(tripsUpdatesListener)
    }

    /**
     * Replaces trip with the latest status, or sets it to null when the id is null or -1.
     */
    override fun updateTrip(): Job = launch {
        trip = rideId.takeIf {
            it != -1L
        }?.let {
            tripsInteractor.getTripStatus(it)
        }
    }

    override fun sendChatMessage(ticketId: Long, text: String) {
        launchWithView(
            scope = scope
        ) {
            // The refresh indicator stays on while the message is being sent.
            withView {
                setRefreshing(true)
            }
            val status = serverApi.sendTicketMessage(ticketId, text)

            withView {
                showSendSuccess(
                    status
                )
                setRefreshing(false)
            }
        }
    }

    /** Id поездки из параметра id дип линка, -1 если параметра нет или он не число */
    private fun rideIdFromDeepLink(uri: Uri?): Long {
        // Example: ?id=42 gives 42; ?id=abc throws in toLong, which runCatching turns into -1; a
        // null uri or a missing id parameter also gives -1.
        return uri?.let {
            if (it.queryParameterNames.contains("id")) {
                runCatching {
                    uri.getQueryParameter("id")?.toLong() ?: -1L
                }.getOrDefault(-1L)
            } else {
                -1L
            }
        } ?: -1L
    }

    override fun callTo(
        typeContact: String, typeMethod: String
    ) {
        launchWithView(
            scope = scope
        ) {
            // Without a trip no request is sent, and the toast gets a null message.
            val updatedOrder = trip?.let {
                serverApi.updateOrder(
                    it.id, typeContact, typeMethod
                )
            }
            showToast(
                updatedOrder?.message
            )
        }
    }

    override fun callToDriver(id: Long) {
        launchWithView(
            scope = scope
        ) {
            // The contacts for the given id are fetched before the view is touched.
            val contacts = callContactsInteractor.getContacts(id)
            withView {
                showContacts(
                    contacts
                )
            }
        }
    }

    // The screen's names for the presenter's work
    override fun <T : ContextHolder?> createJob(view: T?, capture: Any?): Job = view?.let { init(it, capture) } ?: job

    override fun onChatClosed() = loadChatMessages()

    override fun showCallStatus(orderId: Long, status: String) = sendChatMessage(orderId, status)

    override fun getCoroutineScope(): Job = updateTrip()

    /**
     * Title and text are passed on as the contact type and method for callTo.
     */
    override fun showError(title: String, text: String) = callTo(title, text)

    override fun onMessageRead(orderId: Long) = callToDriver(orderId)

    /**
     * Renamed on the JVM so it does not clash with the setter generated for the job property.
     */
    @JvmName("setJobOf")
    private fun setJob(job: Job) {
        this.job = job
    }

    private fun requireJob(): Job = job
}
