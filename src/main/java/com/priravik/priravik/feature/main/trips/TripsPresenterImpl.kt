/*
 * Presents the signed-in user's trip list. When the view attaches, it shows trips from the memory
 * cache, or loads them on the IO dispatcher and applies them once that job completes. Between
 * startUpdates and stopUpdates it is registered as a trip-status observer. Each status batch
 * replaces the held list, may start the tracking service and decides whether the shimmer shows.
 * The trips list and cachedCityId are shared by all of these paths, and refresh or repeat requests
 * are dropped while the current job is still active.
 */
package com.priravik.priravik.feature.main.trips

import android.content.Context
import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.OrderInteractor
import com.priravik.priravik.interactor.PaymentInteractor
import com.priravik.priravik.interactor.TariffInteractor
import com.priravik.priravik.interactor.TripsInteractor
import com.priravik.priravik.interactor.TripsStatusListener
import com.priravik.priravik.feature.services.tracking.TrackingService
import com.priravik.priravik.repository.status.StatusFilters
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.status.Status
import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.util.Intents
import java.util.Vector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class TripsPresenterImpl(
    val context: Context,
    val authInteractor: AuthInteractor,
    private val paymentsInteractor: PaymentInteractor,
    private val tariffsInteractor: TariffInteractor,
    val tripsInteractor: TripsInteractor,
    val orderInteractor: OrderInteractor,
    private val memoryCache: TagStorage,
    tripsView: TripsView
) : Presenter<TripsView>(
    ref = Intents.asReference(tripsView),
    scope = tripsView
), TripsStatusListener, TripsPresenter {

    /**
     * Vector's individual calls are synchronized, because the list is touched from IO-dispatched
     * coroutines and from view callbacks.
     */
    private val trips: MutableList<Status> = Vector()
    private val viewScope get() = scope
    private val AuthInteractor.isAuthorized get() = isAuthorized()
    /**
     * Holds the city id seen at the last applied batch. It starts as the city at construction, or
     * -1 when there is no user or city.
     */
    private var cachedCityId: Int? = getCurrentCityId()

    override fun <T : ContextHolder?> createJob(view: T?, capture: Any?): Job {
        (view as? TripsView)?.let { tripsView ->
            if (authInteractor.isAuthorized) {
                // The as? cast only checks that the entry is a List; the element type is not
                // verified at runtime.
                val cached = memoryCache.get("Trips") as? List<Status>
                if (cached != null) {
                    applyTrips(tripsView, cached.toList())
                    tripsView.hideLoading()
                    val currentCityId = getCurrentCityId()
                    // trips was just filled from the cache, so this shows the shimmer only for an
                    // empty cached list and only when the city is unknown or has changed.
                    if (trips.isEmpty() && (cachedCityId == null || currentCityId != cachedCityId)) {
                        tripsView.showShimmer(true)
                    }
                    cachedCityId = currentCityId
                } else {
                    if (trips.isEmpty()) {
                        tripsView.showShimmer(true)
                    }

                    // The IO coroutine fills this buffer, and it is copied with toList only after
                    // the job finishes.
                    val vector = Vector<Status>(ArrayList())
                    val loadJob = viewScope.launch(Dispatchers.IO) {
                        vector.addAll(tripsInteractor.getTrips(true, false))
                    }
                    // Stored as the presenter's job so that createJob returns it and later calls
                    // can see whether it is active.
                    job = loadJob
                    // Completion also fires on cancellation or failure, so the view then gets
                    // whatever the buffer holds, possibly an empty list.
                    loadJob.invokeOnCompletion {
                        launchWithView(viewScope) {
                            applyTrips(it, vector.toList())
                            it.hideLoading()
                        }
                    }
                }
            } else {
                // A signed-out user sees an empty list and no loading indicator.
                applyTrips(tripsView, ArrayList())
                tripsView.hideLoading()
            }
        }
        return job
    }

    private fun applyTrips(view: TripsView, list: List<Status>) {
        trips.clear()
        trips.addAll(list)
        view.showTrips(list, getCurrentCityId())
    }

    override fun getPaymentMethod(status: Status?): PaymentMethod? {
        return paymentsInteractor.findPaymentMethod(status?.account, status?.paymentType)
    }

    /**
     * -1 stands for no user or no city.
     */
    override fun getCurrentCityId(): Int =
        authInteractor.getUser()?.city?.id ?: -1

    override fun setFavorite(tripId: Long, favorite: Boolean) = launch {
        orderInteractor.createOrderFromTrip(tripId, favorite)
    }

    override fun startUpdates() {
        if (authInteractor.isAuthorized) {
            // Pushes the statuses already held before observing, so the view does not wait for the
            // next update.
            launchWithView(viewScope) { applyTrips(it, tripsInteractor.getTripStatuses()) }
            tripsInteractor.addTripsUpdatesObserver(this)
        }
    }

    override fun stopUpdates() {
        tripsInteractor.removeTripsObserver(this)
    }

    override fun repeatTrip(tripId: Long) {
        // Ignored while the current job is still running.
        if (currentJob().isActive) return
        launch(Dispatchers.IO) {
            // When canReviewTrip is true the view shows the ride-deleted message; otherwise it
            // gets onError(null).
            if (tripsInteractor.canReviewTrip(tripId))
                withView { it.showRideDeleted() }
            else
                withView { it.onError(null) }
        }
    }

    /**
     * A null batch only hides the refresh indicator and leaves the list and cachedCityId
     * unchanged.
     */
    override fun onStatusesLoaded(statuses: List<Status>?) {
        launch(Dispatchers.IO) {
            if (statuses != null) {
                if (authInteractor.isAuthorized) {
                    // The tracking service starts only for an authorized user with at least one
                    // status that passes filterVisible.
                    if (StatusFilters.filterVisible(statuses).isNotEmpty())
                        TrackingService.start(context)
                }

                withView { view ->
                    val currentCityId = getCurrentCityId()

                    applyTrips(view, statuses)

                    // an empty list shows the shimmer only on first load or after the city changed
                    if (statuses.isEmpty()) {
                        val hasCachedCityId = cachedCityId != null
                        // For example, with cachedCityId 5 and current city 7 the shimmer shows
                        // for an empty list; with current city 5 it is hidden.
                        val cityChanged = hasCachedCityId && currentCityId != cachedCityId

                        if (!hasCachedCityId || cityChanged) {
                            view.showShimmer(true)
                        } else {
                            view.showShimmer(false)
                        }
                    } else {
                        view.showShimmer(false)
                    }

                    cachedCityId = currentCityId
                }
            } else {
                withView { it.hideRefresh() }
            }
        }
    }

    override fun getTariff(status: Status?): Tariff? {
        // Returns the first tariff matched by the status's ids, or null if none match.
        return tariffsInteractor.getTariffsByIds(status?.tariffs)?.firstOrNull()
    }

    override fun refreshTrips(refresh: Boolean) {
        if (currentJob().isActive) {
            return
        }
        launch(Dispatchers.IO) {
            if (authInteractor.isAuthorized) {
                // When this returns true, the presenter re-registers and loads with force, and the
                // returned list is not applied here; it is applied directly only when this is
                // false.
                val force = tripsInteractor.removeTripsUpdatesObserver(this@TripsPresenterImpl)
                if (force) {
                    tripsInteractor.addTripsUpdatesObserver(this@TripsPresenterImpl)
                }
                val list = tripsInteractor.getTrips(refresh, force)
                if (!force) {
                    withView { applyTrips(it, list) }
                }
            }
        }
    }
}
