/*
 * Presenter that keeps a cached list of trip statuses, filled by createJob and reloaded by
 * updateCachedTrips and onStatusesLoaded, and answers lookups from a copy of that cache.
 * startTracking registers it with the trips and auction interactors, and stopTracking removes it.
 * Suspend methods run their interactor call on Dispatchers.IO and return its result. The other
 * methods launch coroutines that print or absorb failures and reach the view through withView.
 */
package com.priravik.priravik.feature.services.tracking

import android.os.Bundle
import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.debugstorage.TagStorage as MemoryCache
import com.priravik.priravik.interactor.AuctionInteractor
import com.priravik.priravik.interactor.Refreshable as AuctionOffersListener
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.BundleStorage
import com.priravik.priravik.interactor.TripsInteractor
import com.priravik.priravik.interactor.TripsStatusListener
import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.status.Status
import com.priravik.priravik.util.Intents
import com.priravik.priravik.util2.AppUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TrackingServicePresenterImpl(memoryCache: MemoryCache,
                                   authInteractor: AuthInteractor,
                                   tripsInteractor: TripsInteractor,
                                   navigateInteractor: BundleStorage,
                                   auctionInteractor: AuctionInteractor,
                                   trackingServiceView: TrackingView) : Presenter<TrackingView>(Intents.asReference(trackingServiceView), trackingServiceView),
        TripsStatusListener, TrackingServiceControl, AuctionOffersListener {

    private val memoryCache = memoryCache
    private val authInteractor = authInteractor
    val tripsInteractor = tripsInteractor
    val navigateInteractor = navigateInteractor
    val auctionInteractor = auctionInteractor

    @Volatile
    private var statuses: List<Status>? = null

    init {
        // Starts with a Job that has no parent; createJob later replaces it.
        job = Job(null)
    }

    suspend override fun confirmDriver(tripId: Long): Boolean {
        return withContext(Dispatchers.IO) { tripsInteractor.isTripCancellable(tripId) }
    }

    override fun getStatusById(id: Long?): Status? {
        val statuses = getStatuses()
        // Gives null when the cache is not loaded yet or the id is null, since a null id matches
        // no status.
        return statuses?.firstOrNull { id != null && it.id == id }
    }

    override fun startTracking() {
        // Registers nothing when not authorized, but stopTracking removes both registrations
        // anyway.
        if (authInteractor.isAuthorized()) {
            tripsInteractor.addTripsUpdatesObserver(this)
            auctionInteractor.addListener(this)
        }
    }

    override fun stopTracking() {
        tripsInteractor.removeTripsObserver(this)
        auctionInteractor.removeListener(this)
    }

    suspend override fun addWaitTime(tripId: Long): SuccessMessageResponse? {
        return withContext(Dispatchers.IO) { tripsInteractor.repeatTrip(tripId) }
    }

    override fun updateStatus(tripId: Long, type: String) {
        tripsInteractor.rememberTripCode(tripId, type)
    }

    suspend override fun cancelTrip(tripId: Long, keyValue: KeyValue): SuccessMessageResponse? {
        return withContext(Dispatchers.IO) {
            // Takes the status code from the cache by trip id; if that trip is not cached, null is
            // passed on to updateTripOption.
            val s = getStatusById(tripId)?.statusCode
            tripsInteractor.updateTripOption(tripId, s, keyValue)
        }
    }

    override fun openRides(tripId: Long?, type: String?) {
        launch(Dispatchers.IO + CoroutineExceptionHandler { _, exception -> exception.printStackTrace() }) {
            val bundle = Bundle()
            // Only non-null arguments go into the bundle, and type becomes its own boolean key:
            // type "x" with tripId 7 gives ride_id=7 and x=true.
            if (tripId != null) {
                bundle.putLong("ride_id", tripId)
            }
            if (type != null) {
                bundle.putBoolean(type, true)
            }
            navigateInteractor.openScreen("MAIN", bundle)
        }
    }

    override fun isTracking(): Boolean {
        // Reports false when no auth settings are stored.
        return authInteractor.getAuthSettings()?.success ?: false
    }

    override fun <V : ContextHolder?> createJob(view: V?, args: Any?): Job {
        // Overwrites the job field with this load, so the returned Job is the one that fills the
        // cache.
        job = scope.launch(Dispatchers.IO) {
            statuses = tripsInteractor.getTripStatuses()
        }
        return job
    }

    override fun updateCachedTrips(newStatuses: List<Status>?) {
        launch {
            // Saves the new statuses before re-reading, so the cache reflects them; a null list
            // only reloads.
            if (newStatuses != null) {
                tripsInteractor.saveTrips(newStatuses, true, true)
            }
            statuses = tripsInteractor.getTripStatuses()
        }
    }

    override fun notify(tripId: Long, type: String) {
        launch(CoroutineExceptionHandler { _, exception -> exception.printStackTrace() }) {
            tripsInteractor.notifyTrip(tripId, type)
        }
    }

    override fun getCarNumber(): String? {
        return authInteractor.getAuthSettings()?.callCenterNumber
    }

    override fun refresh() {
        launch(Dispatchers.IO + CoroutineExceptionHandler { _, exception -> exception.printStackTrace() }) {
            val statuses = tripsInteractor.getTripStatuses()
            // Calls getOffers once for each status with an auction in progress and sends the
            // offers to the view under that status id.
            val it = statuses.iterator()
            while (it.hasNext()) {
                val status = it.next()
                if (status.isAuctionInProgress) {
                    withView { onAuctionOffersLoaded(status.id, auctionInteractor.getOffers()) }
                }
            }
        }
    }

    override fun onStatusesLoaded(statuses: List<Status>?) {
        // If loading fails, the handler still hides the view's progress indicator.
        launch(Dispatchers.IO + CoroutineExceptionHandler { _, _ ->
            launchWithView(scope) { hideProgress() }
        }) {
            // The parameter shadows the field, so the field is named explicitly; the cache is
            // reloaded from the interactor, while the view gets the passed list.
            this@TrackingServicePresenterImpl.statuses = tripsInteractor.getTripStatuses()
            if (statuses != null) {
                withView { onStatusesLoaded(statuses) }
            } else {
                withView { hideProgress() }
            }
        }
    }

    override fun getStatuses(): List<Status>? {
        // Returns a copy, so callers never hold the list that later loads replace.
        return statuses?.toList()
    }

    override fun hasActiveOrder(): Boolean {
        // Elvis binds tighter than ||, so missing settings count as true, and unsupported custom
        // notifications always give true.
        return authInteractor.getAuthSettings()?.disableCustomNotification ?: true || !AppUtils.isCustomNotificationSupported()
    }
}
