/*
 * Turns server calls for trips into updates of a local trip store and pushes fresh trip lists to
 * registered listeners. Most remote calls run on Dispatchers.IO and, when they succeed, update or
 * delete the cached Status or TrackOrder through TripsRepository. getTripStatuses is the single
 * read path for statuses: it applies external options and mirrors the result into the in-memory
 * TagStorage under "Trips". Listeners live in a map that is guarded by its own lock, and
 * registering one with autoUpdate starts a polling job. Sent per-trip messages are tracked in
 * pendingTypes so that duplicates are suppressed.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.api.ApiService
import com.priravik.priravik.api.ErrorListener
import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.data.ProfileRepository
import com.priravik.priravik.data.TripsRepository
import com.priravik.priravik.repository.status.StatusFilters
import com.priravik.priravik.feature.receivers.NetworkManager
import com.priravik.priravik.struct.CalculateResponse
import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.struct.MetadataHolder
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.SuccessDoubleMessageResponse
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TrackOrder
import com.priravik.priravik.struct.route_meta.RouteMeta
import com.priravik.priravik.struct.status.Status
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TripsInteractorImpl(
    private val serverApi: ApiService,
    actionHandlerManager: ErrorListener,
    private val settingsInteractor: SettingsInteractor,
    private val webSocketInteractor: WebSocketInteractor,
    private val authDataRepository: ProfileRepository,
    private val repository: TripsRepository,
    private val networkManager: NetworkManager,
    private val memoryCache: TagStorage
) : TripsInteractor {

    /**
     * Set by the first getTrips call; after that, the per-trip refresh in getTrips runs only while
     * the socket is down and a server load was requested.
     */
    private var loading = false

    /**
     * polling stops startPolling from launching a second job, and refreshJob holds the running job
     * so that it can be cancelled.
     */
    internal var polling = false
    internal var refreshJob: Job? = null

    init {
        actionHandlerManager.register(TripErrorHandler(this), Dispatchers.IO)
    }

    /**
     * Returned as-is by getTripIds, so callers see this live list rather than a copy.
     */
    private val tripIds = ArrayList<Long>()

    internal val observer = TripsUpdatesRunnable(this)

    /**
     * Maps each listener to its autoUpdate flag; insertion order fixes the order of callbacks, and
     * every access except getListenersCount locks on this map.
     */
    private val listeners = LinkedHashMap<TripsStatusListener, Boolean>()

    /**
     * Per trip id, the messages already sent or in flight; notifyTrip skips any message that is
     * already listed here.
     */
    private val pendingTypes = LinkedHashMap<Long, MutableList<String>>()

    /**
     * True only when the socket is connected and at least one listener is registered, whatever its
     * autoUpdate flag.
     */
    override fun hasActiveTrip() = webSocketInteractor.isConnected() && getListenersCount() > 0

    /**
     * Returns true only for a non-null response with success set; the cached trip is then moved to
     * WAIT_CLIENT and merged into the store, and if the trip is not cached only the result is
     * returned.
     */
    override suspend fun isTripCancellable(tripId: Long): Boolean = withContext(Dispatchers.IO) {
        serverApi.cancelOrder(tripId)?.takeIf { it.success }?.also {
            getTripStatus(tripId)?.let { trip ->
                trip.statusCode = "WAIT_CLIENT"
                saveTrips(listOf(trip), true)
            }
        }?.let { true } ?: false
    }

    override suspend fun sendTripFeedback(tripId: Long, preset: String?, comment: String?): SuccessMessageResponse? = withContext(Dispatchers.IO) {
        serverApi.updateOrder(tripId, preset, comment)
    }

    override suspend fun updateTripOption(tripId: Long, key: String?, value: KeyValue): SuccessMessageResponse? = withContext(Dispatchers.IO) {
        serverApi.updateCardOption(tripId, key, value)?.also { response ->
            if (response.success) {
                // The cached status is re-saved unchanged, which merges it back into the store
                // without a city scope.
                getTripStatus(tripId)?.let { status ->
                    saveTrips(listOf(status), true)
                }
            }
        }
    }

    override suspend fun repeatTrip(tripId: Long): SuccessMessageResponse? = withContext(Dispatchers.IO) {
        serverApi.removeCard(tripId)?.also { success ->
            if (success.success) {
                getTripStatus(tripId)?.let { status ->
                    status.extendWaitTime = 0L
                    saveTrips(listOf(status), true)
                }
            }
        }
    }

    override suspend fun canReviewTrip(tripId: Long): Boolean = withContext(Dispatchers.IO) {
        serverApi.deleteMessage(tripId)?.takeIf { it.success }?.also {
            // Success deletes the trip locally and notifies observers with the remaining statuses.
            removeTrip(tripId)
        }?.let { true } ?: false
    }

    override suspend fun calculateTrip(p: MetadataHolder): CalculateResponse? = withContext(Dispatchers.IO) {
        serverApi.calculateOrder(p)
    }

    override suspend fun createOrder(p: MetadataHolder): SuccessMessageResponse? = withContext(Dispatchers.IO) {
        serverApi.makeOrder(p)
    }

    override suspend fun setTripOptions(orderId: Long, newOptions: List<Option>): SuccessMessageResponse? = withContext(Dispatchers.IO) {
        serverApi.updateOrderOptions(orderId, newOptions)
    }

    override suspend fun sendReceipt(orderId: Long, to: String): SuccessDoubleMessageResponse? = withContext(Dispatchers.IO) {
        serverApi.requestDoubleMessage(orderId, to)
    }

    override fun getTripIds(): List<Long> = tripIds

    /**
     * Registering the same listener again only overwrites its flag; startPolling re-enters the
     * same lock, which JVM monitors allow.
     */
    override fun addTripsUpdatesObserver(listener: TripsStatusListener, autoUpdate: Boolean) {
        synchronized(listeners) {
            listeners[listener] = autoUpdate
            startPolling()
        }
    }

    override fun removeTripsUpdatesObserver(listener: TripsStatusListener): Boolean {
        // Returns whether the listener was registered, but stopPolling runs either way.
        return synchronized(listeners) {
            (listeners.remove(listener) != null).also { stopPolling() }
        }
    }

    /**
     * The transform runs before caching, so updateTrack stores the transformed track, and a null
     * result is neither cached nor merged.
     */
    override suspend fun getTripDetails(tripId: Long, transform: ((TrackOrder?) -> TrackOrder?)?): TrackOrder? = withContext(Dispatchers.IO) {
        serverApi.getTrackOrder(tripId)
            .let { if (transform != null) transform(it) else it }
            ?.also { updateTrack(tripId, it) }
    }

    /**
     * Example: the cache holds trip 1 in city 5 and trip 2 in city 7, the current city is 5, the
     * socket is down and the server returns trips 1 and 3. Only trip 2 is kept from the cache, and
     * merging gives [2, 1, 3], or [1, 3, 2] if trip 2 is closed.
     */
    override suspend fun getTrips(loadFromServer: Boolean, notify: Boolean): List<Status> = withContext(Dispatchers.IO) {
        val currentCityId = authDataRepository.user.location?.id

        // refresh the cached trips one by one on the first load or when the socket is down
        if (!loading || (!webSocketInteractor.isConnected() && loadFromServer)) {
            loading = true
            // The cached statuses are filtered with -1 when no city is known, and getTrip
            // re-fetches each result one by one, saving or deleting it.
            val outdated = StatusFilters.filterTrips(getTripStatuses(), currentCityId ?: -1, false)
            if (outdated.isNotEmpty()) {
                for (status in outdated) {
                    getTrip(status.id, true)
                }
            }
        }

        var serverFailed = false
        val needSave: Boolean
        val trips: List<Status>

        if (!webSocketInteractor.isConnected() && loadFromServer) {
            needSave = true
            val otherCityTrips = getTripStatuses().filter { currentCityId == null || it.cityId != currentCityId }
            // A null response is turned into an exception, so both failure kinds yield an empty
            // list and set serverFailed.
            val serverTrips = runCatching {
                (serverApi.getStatuses() ?: throw Exception()).map { applyExternalOptions(it) }
            }.getOrElse {
                serverFailed = true
                emptyList()
            }
            trips = mergeTrips(otherCityTrips, serverTrips)
        } else {
            needSave = false
            trips = getTripStatuses()
        }

        if (needSave) {
            // serverFailed becomes dbOnly: after a failure the list is merged into the existing
            // store instead of replacing the city's trips.
            saveTrips(trips, serverFailed, notify)
        } else if (notify) {
            notifyObservers()
        }

        trips
    }

    override suspend fun reviewTrip(tripId: Long, recommended: Boolean, preferences: Set<String>?, notes: String?): SuccessMessageResponse? = withContext(Dispatchers.IO) {
        serverApi.updateOrderPreferences(tripId, recommended, preferences, notes)
    }

    /**
     * NOTIFY is recorded before the request so that a concurrent notifyTrip with the same text is
     * skipped; a null or unsuccessful response removes the mark again.
     */
    override suspend fun sendTripPhone(tripId: Long, to: String) {
        withContext(Dispatchers.IO) {
            synchronized(pendingTypes) {
                if (!pendingTypes.containsKey(tripId)) {
                    pendingTypes[tripId] = ArrayList()
                }
                pendingTypes[tripId]?.add("NOTIFY")
            }

            serverApi.notifyDriverCall(tripId, to)?.let { data ->
                if (!data.success) {
                    synchronized(pendingTypes) { pendingTypes[tripId]?.remove("NOTIFY") }
                }
            } ?: synchronized(pendingTypes) { pendingTypes[tripId]?.remove("NOTIFY") }
        }
    }

    /**
     * Deduplicates per trip: a message already listed returns at once, while a new one is recorded
     * and sent in a fire-and-forget coroutine. The record stays even if that send fails.
     */
    override fun notifyTrip(tripId: Long, message: String) {
        synchronized(pendingTypes) {
            val txts = pendingTypes[tripId]
            if (txts != null) {
                if (txts.contains(message)) {
                    return
                }
                txts.add(message)
            }
            else {
                pendingTypes[tripId] = mutableListOf(message)
            }
            GlobalScope.launch (SilentExceptionHandler()) {
                serverApi.updateTicketStatus(tripId, message)
            }
        }
    }

    /**
     * When the trip's list contains the code, the whole entry for that trip is dropped, so every
     * message for it can be sent again.
     */
    override fun rememberTripCode(tripId: Long, code: String) {
        synchronized(pendingTypes) {
            pendingTypes[tripId]?.let { list ->
                if (list.contains(code)) {
                    pendingTypes.remove(tripId)
                }
            }
        }
    }

    /**
     * Reads only trips of the current city, or whatever the repository returns for a null id. Each
     * call replaces the "Trips" entry in memory with a copy of the result.
     */
    override suspend fun getTripStatuses(): List<Status> {
        return ArrayList<Status>().apply {
            val tripsDb = repository.getTrips(authDataRepository.user.location?.id).orEmpty().map { trip ->
                applyExternalOptions(trip)
            }
            addAll(tripsDb)

            memoryCache.put("Trips", this.toMutableList())
        }
    }

    /**
     * Null when no settings are available.
     */
    override fun getSelectedCarrierId(): Int? {
        return settingsInteractor.getSettings()?.markerGravityRadius ?: null
    }

    internal suspend fun deleteTripFromRepository(tripId: Long) {
        // The statuses are reloaded only for their side effect of refreshing the "Trips" cache
        // after an actual delete.
        repository.deleteTrip(tripId).also { hasDeleted ->
            if (hasDeleted) getTripStatuses()
        }
    }

    /**
     * Read without the listeners lock.
     */
    fun getListenersCount(): Int = listeners.size

    override suspend fun removeTrip(tripId: Long) {
        deleteTripFromRepository(tripId)

        notifyObservers()
    }

    /**
     * With fromServer the result is the server copy only; the cache is never used as a fallback.
     * The network state is read before the request, so a null reply while online deletes the trip
     * locally, while a null reply offline leaves the cache untouched.
     */
    override suspend fun getTrip(tripId: Long, fromServer: Boolean): Status? = withContext(Dispatchers.IO) {
        if (!fromServer) {
            getTripStatus(tripId)

        } else {
            val isNetworkAvailable = networkManager.isNetworkConnected()
            val trip = serverApi.getOrderStatus(tripId)

            if (trip != null) {
                saveTrips(listOf(trip), true)

            } else if (isNetworkAvailable) {
                deleteTripFromRepository(tripId)
            }

            trip?.run {
                applyExternalOptions(this)
            }
        }

    }

    override suspend fun getTripById(tripId: Long?): TrackOrder? = repository.getTripDetails(tripId)

    override suspend fun getTripStatus(tripId: Long): Status? = repository.getTripStatus(tripId)?.let { trip ->
        applyExternalOptions(trip)
    }

    override fun removeTripsObserver(listener: TripsStatusListener) {
        synchronized(listeners) {
            listeners.remove(listener)

            stopPolling()
        }
    }

    /**
     * Does nothing unless some listener asked for autoUpdate; any previous job is cancelled before
     * StartUpdatesAction is launched in a new one.
     */
    private fun startPolling() {
        synchronized(listeners) {
            if (listeners.filterValues { it }.isEmpty()) return

            if (!polling) {
                polling = true

                when {
                    refreshJob != null -> refreshJob?.cancel()
                }

                refreshJob = GlobalScope.launch { StartUpdatesAction(this@TripsInteractorImpl)() }
            }
        }
    }

    /**
     * Cancels only once no autoUpdate listener is left; clearing polling lets the next
     * startPolling launch again.
     */
    private fun stopPolling() {
        synchronized(listeners) {
            if (listeners.filterValues { it }.isEmpty()) {
                when {
                    refreshJob != null -> refreshJob?.cancel()
                }

                polling = false
            }
        }
    }

    /**
     * Both ids must be non-null, otherwise nothing happens. A previously stored non-empty calcRoad
     * survives when the new track has none.
     */
    override suspend fun updateTrack(tripId: Long?, track: TrackOrder?) {
        if (tripId != null && track != null) {

            getTripById(tripId)?.let { prevTrackOrder ->
                if (prevTrackOrder.calcRoad != null && prevTrackOrder.calcRoad?.isNotEmpty() == true &&
                    (track.calcRoad == null || track.calcRoad?.isEmpty() == true)
                ) {
                    track.calcRoad = prevTrackOrder.calcRoad
                }
            }

            track.orderId = tripId

            // The map is recreated when absent or of another type, so older entries under
            // "TripDetails" are kept only if the cast succeeds.
            @Suppress("UNCHECKED_CAST")
            val trips: MutableMap<Long, TrackOrder> = (memoryCache.get("TripDetails") as? MutableMap<Long, TrackOrder>)
                ?: LinkedHashMap()
            trips[tripId] = track
            memoryCache.put("TripDetails", trips)

            repository.saveTripDetails(track)
        }
    }

    override suspend fun clearTrip(orderId: Long): SuccessMessageResponse? = withContext(Dispatchers.IO) {
        serverApi.cancelDriverCall(orderId)
    }

    override suspend fun saveTrips(order: List<Status>, dbOnly: Boolean, withObserver: Boolean) {
        // A full save is scoped to the current city; dbOnly merges the list into the current
        // statuses and saves without a city.
        if (!dbOnly) {
            repository.saveTrips(order.toMutableList(), authDataRepository.user.location?.id)

        } else {
            repository.saveTrips(mergeTrips(getTripStatuses(), order).toMutableList())
        }

        withObserver.takeIf { it }
            ?.let {
                notifyObservers()
            }
    }

    suspend fun notifyObservers() {
        notifyTripsUpdatesListeners(getTripStatuses())
    }

    /**
     * Mutates and returns the same object; the arrival time limit falls back to 0 without
     * settings.
     */
    private fun applyExternalOptions(status: Status) = status.apply {
        externalOptions = Status.ExternalOptions(
            authDataRepository.helloResponse?.localTimestamp,
            authDataRepository.helloResponse?.serverTimeStamp,
            settingsInteractor.getSettings()?.arrivalDriverTimeLimit ?: 0
        )
    }

    /**
     * Only the first tariff's routeMeta is consulted; without one the point count is unlimited and
     * two points are expected. null entries in routeEx act as empty slots.
     */
    override fun prepareRoute(
        order: Status?,
        fullRoute: List<Tariff>?,
        ensureShortCount: Boolean
    ) {
        if (order == null) return

        val routeMeta: RouteMeta? = fullRoute?.firstOrNull()?.routeMeta
        val maxPoints = routeMeta?.maxPoints ?: Int.MAX_VALUE

        val expectedRoutePointsCount = routeMeta?.points?.size ?: 2
        // Example: routeEx [A,B,C,D,E,F], maxPoints 4, two expected. The head is [A,B], one middle
        // point C is taken from [C,D,E], and F is appended, giving [A,B,C,F].
        if (ensureShortCount && order.routeEx.size > maxPoints) {
            ArrayList(order.routeEx.subList(0, minOf(expectedRoutePointsCount, maxPoints - 1))).also { list ->
                if (maxPoints > expectedRoutePointsCount) {
                    // The slice stops before lastIndex, since the final point is added after it,
                    // and null points in the middle are dropped.
                    list.addAll(order.routeEx.subList(expectedRoutePointsCount, order.routeEx.lastIndex).filterNotNull().take(maxPoints - expectedRoutePointsCount - 1).toMutableList())
                }
                list.add(order.routeEx.last())
            }.also { newList ->
                order.routeEx = newList as ArrayList<RoutePointResponse?>
            }
        }

        val points = routeMeta?.points

        when (points == null) {
            true -> {
                // A route shorter than two entries is padded to two, e.g. [A] becomes [A, null],
                // and gets no extra slot in the same call.
                if (order.routeEx.size < 2) {
                    while (order.routeEx.size <= 1) {
                        order.routeEx.add(null)
                    }
                } else {
                    // One trailing empty slot is offered only when no slot is empty, the limit is
                    // not reached and the order allows additional points.
                    val isMoreAllowed = order.routeEx.contains(null).not()
                        && order.routeEx.size < maxPoints
                        && order.allowedChangesResponse?.additionalPoints == true

                    when (isMoreAllowed) {
                        true -> order.routeEx.add(null)
                        else -> {}
                    }
                }
            }

            else -> {
                // Pads to the number of points the meta defines before deciding on an extra slot.
                while (order.routeEx.size < points!!.size) {
                    order.routeEx.add(null)
                }

                val isMoreAllowed = points.size < maxPoints
                    && order.routeEx.contains(null).not()
                    && order.routeEx.size < maxPoints
                    && order.allowedChangesResponse?.additionalPoints == true

                when (isMoreAllowed) {
                    true -> order.routeEx.add(null)
                    else -> {}
                }
            }
        }
    }

    /**
     * A null side yields a copy of the other side. Otherwise old order is kept, with each old trip
     * replaced in place by the first new trip with the same id.
     */
    private fun mergeTrips(
        oldTrips: List<Status>?,
        newTrips: List<Status>?
    ): List<Status> {
        val statuses = ArrayList<Status>()

        if (oldTrips == null) {
            statuses.addAll(newTrips ?: emptyList())
            return statuses
        }

        if (newTrips == null) {
            statuses.addAll(oldTrips)
            return statuses
        }

        statuses.apply {
            // a newer copy replaces the old trip in place
            for (st in oldTrips) {
                var hasFound = false

                for (order in newTrips) {
                    if (st.id == order.id) {
                        add(order)
                        hasFound = true
                        break
                    }
                }

                when (hasFound) {
                    false -> add(st)
                    else -> {}
                }
            }

            val notFound: MutableList<Status> = ArrayList()

            for (order in newTrips) {
                // Checked against the merged list only, so ids repeated within newTrips that are
                // absent from oldTrips are all added.
                if (none { it.id == order.id }) {
                    notFound.add(order)
                }
            }

            // trips that are new go before the first closed one
            when (notFound.isNotEmpty()) {
                true -> {
                    var added = false

                    // Example: merged ids [1 open, 2 closed] and new id 3 give [1, 3, 2]; with no
                    // closed trip, 3 is appended.
                    for (index in 0 until size) {
                        if (this[index].isClosed) {
                            addAll(index, notFound)
                            added = true
                            break
                        }
                    }

                    when (added) {
                        false -> addAll(notFound)
                        else -> {}
                    }
                }
                else -> {}
            }
        }

        return statuses
    }

    /**
     * Runs on the main thread, and an empty handler discards any exception. Each listener gets its
     * own copy of the list, and the lock is held while the callbacks run.
     */
    private fun notifyTripsUpdatesListeners(orders: List<Status>?) {
        GlobalScope.launch(Dispatchers.Main + CoroutineExceptionHandler { _, _ -> }) {
            synchronized(listeners) {
                listeners.forEach { entry ->
                    entry.key.onStatusesLoaded(orders?.toList())
                }
            }
        }
    }

    companion object
}
