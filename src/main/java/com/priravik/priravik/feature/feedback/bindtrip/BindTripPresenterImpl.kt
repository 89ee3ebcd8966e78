/*
 * Supplies the trip list for the bind-trip screen. createJob first reads the tag storage under the
 * key "Trips"; if that is missing, it fetches the statuses through the trips interactor in a
 * main-dispatcher coroutine, and in both cases asks the view to show content. loadTrips registers
 * this object as a trip-updates observer and unsubscribe removes it, so the two calls come in
 * pairs. Pushed updates arrive in onStatusesLoaded and go on to showTrips.
 */
package com.priravik.priravik.feature.feedback.bindtrip

import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.interactor.TripsInteractor
import com.priravik.priravik.interactor.TripsStatusListener
import com.priravik.priravik.struct.status.Status
import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.util.asReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class BindTripPresenterImpl(
    private val memoryCache: TagStorage,
    private val tripsInteractor: TripsInteractor,
    view: TripsView
) : Presenter<TripsView>(asReference(view), view), BindTripPresenter, TripsStatusListener {
    /**
     * Written from createJob and its coroutine and read by getTrips, so volatile makes each write
     * visible to other threads.
     */
    @Volatile
    private var trips: List<Status>? = null

    override fun loadTrips() {
        tripsInteractor.addTripsUpdatesObserver(this)
    }

    override fun unsubscribe() {
        tripsInteractor.removeTripsObserver(this)
    }

    override fun <V : ContextHolder?> createJob(view: V?, pars: Any?): Job {
        (view as? TripsView)?.run {
            // The safe cast yields null for a missing entry or one of another type, and either
            // case falls through to the network fetch.
            trips = memoryCache.get("Trips") as? List<Status>
            if (trips != null) {
                showContent()
            } else {
                scope.launch(Dispatchers.Main) {
                    trips = tripsInteractor.getTripStatuses()

                }.apply {
                    // invokeOnCompletion also fires after failure or cancellation, so showContent
                    // is still requested; trips may then be null, and getTrips gives an empty
                    // list.
                    invokeOnCompletion {
                        launchWithView(scope) { showContent() }
                    }

                    // Stores the launched job in the inherited field returned below; the cached
                    // path leaves that field as it was.
                    job = this
                }
            }
        }

        return job
    }

    override fun onStatusesLoaded(statuses: List<Status>?) {
        // A null statuses list is ignored.
        launchWithView(scope) { statuses?.let(::showTrips) }
    }

    /**
     * Returns a new empty list on each call while nothing is loaded.
     */
    override fun getTrips(): List<Status> = trips ?: ArrayList()
}
