/*
 * Gets a suggested route point for the device position. It takes the last known or awaited
 * location and checks it against settings for accuracy, age and distance. Then it either queries
 * the server at once or subscribes to location updates with a timeout. Results and failures go to
 * the listener given to setPresenter; with none set, nothing is reported. A volatile state is
 * shared by the Handler timeout, the location listener and the IO coroutine. show() cancels all
 * three, and hide() also drops the listener.
 */
package com.priravik.priravik.interactor

import android.location.Location
import android.os.Handler
import com.priravik.priravik.api.ApiService
import com.priravik.priravik.data.ProfileRepository
import com.priravik.priravik.util2.getLocationAge
import com.priravik.priravik.location.LocationCenter
import com.priravik.priravik.location.LocationListener2
import com.priravik.priravik.location.LocationState
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class SuggestAddressInteractorImpl(
    private val serverApi: ApiService,
    private val locationCenter: LocationCenter,
    private val settingsInteractor: SettingsInteractor,
    private val authDataRepository: ProfileRepository
) : FavoritesView {
    /**
     * This is written from the IO coroutine, the exception handler, the location listener and the
     * Handler callback, so it is kept volatile.
     */
    @Volatile
    private var state = TrackerState.STOPPED
    /**
     * The SupervisorJob keeps one failed lookup from cancelling the scope, so later launches still
     * run.
     */
    private val scope = CoroutineScope(
        SupervisorJob()
                + Dispatchers.IO
                + PrintingExceptionHandler(CoroutineExceptionHandler)
    )
    private var job: Job? = null
    private var lastLocation: Location? = null

    /**
     * This is how long a fetch waits for an acceptable location update before it reports
     * onCityNotFound.
     */
    private val delayMillis: Long = 4000

    /**
     * Handler() binds to the Looper of the thread that constructs it, so the interactor must be
     * created on a thread that has a Looper.
     */
    private val handler = Handler()

    // Stops waiting for a location update once delayMillis has passed
    private val pollRunnable = Runnable {
        // The timeout only acts while no location has been accepted. getSuggestedAddress sets
        // LOCATION_RECEIVED, so the timeout does nothing after that.
        if (state == TrackerState.STARTED) {
            cancelJob()
            locationCenter.unsubscribe(locationListener)

            callback?.onCityNotFound()
        }
    }

    /**
     * Removes the pending timeout, the listener subscription and any running lookup, and resets
     * state.
     */
    override fun show() {
        handler.removeCallbacks(pollRunnable)
        state = TrackerState.STOPPED
        locationCenter.unsubscribe(locationListener)

        cancelJob()
    }

    private var callback: CityInteractorListener? = null
    override fun setPresenter(callback: CityInteractorListener) {
        this.callback = callback
    }

    override suspend fun fetchLocationAndCheckSuggestAddress(strict: Boolean) {
        // Without settings no location can be checked, so it reports loading and returns early.
        if (settingsInteractor.getSettingsState() == null) {
            callback?.onLoadingStarted()
            return
        }

        val location = locationCenter.getLastKnownLocation() ?: locationCenter.awaitLocation()
        state = TrackerState.STARTED
        when {
            // This is a non-forced check, where strict decides whether age or movement alone
            // rejects the location.
            isLocationAccepted(location, false, strict) -> {
                when {
                    // A server lookup runs only while nothing is remembered. Once lastLocation is
                    // set, an accepted location just ends the attempt.
                    lastLocation == null -> {
                        callback?.onCitySelected()

                        getSuggestedAddress(location)
                    }
                    else -> {
                        callback?.onLoadingStarted()
                        state = TrackerState.STOPPED
                    }
                }
            }
            else -> when {
                // A rejected location with a remembered one also ends the attempt, without
                // subscribing for updates.
                lastLocation != null -> {
                    callback?.onLoadingStarted()
                    state = TrackerState.STOPPED
                }
                else -> {
                    // wait for a fresh location, giving up after delayMillis
                    callback?.onCitySelected()

                    // The listener must be subscribed before start() so that the first update is
                    // not missed.
                    locationCenter.subscribe(locationListener)
                    locationCenter.start()

                    // Removing the callback before posting keeps only one timeout pending.
                    handler.removeCallbacks(pollRunnable)
                    handler.postDelayed(pollRunnable, delayMillis)
                }
            }
        }
    }

    override fun hide() {
        callback = null

        show()
    }

    override suspend fun saveLocationSelectedSuggestAddress() {
        val lastLoc2 = locationCenter.getLastKnownLocation() ?: locationCenter.awaitLocation()
        // In both cases lastLocation ends up non-null, which makes later fetches skip the server
        // lookup until showError clears it.
        lastLocation = lastLoc2 ?: Location("")
    }

    override fun showError() {
        // Clearing lastLocation lets the next fetch run a lookup again.
        lastLocation = null
    }

    private val locationListener = object : LocationListener2 {
        override fun onLocationUpdated(location: Location) {
            // With force set to true, the age and distance checks are skipped, so only settings
            // and accuracy must pass.
            if (isLocationAccepted(location, true, true)) {
                locationCenter.unsubscribe(this)

                getSuggestedAddress(location)
            }
        }

        override fun onLocationStateChanged(state: LocationState, extra: Any?) {
            // The subscription is dropped when updates stop. The pending timeout can still report
            // onCityNotFound.
            if (state == LocationState.STOPPED) {
                locationCenter.unsubscribe(this)
            }
        }
    }

    private fun cancelJob() {
        job?.takeIf { it.isActive }?.cancel()
    }

    /**
     * A missing location counts as 0 m of movement, so with no lastLocation, isLocationChanged
     * holds only when distanceWindow is 0 or less.
     */
    private fun distanceBetween(loc1: Location?, loc2: Location?): Float =
        if (loc1 == null || loc2 == null) 0F else loc1.distanceTo(loc2)

    private inner class ResetStateExceptionHandler(key: CoroutineContext.Key<*>) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // A failed lookup is reported like a timeout, and state is reset so the timeout
            // runnable stays inert.
            callback?.onCityNotFound()

            state = TrackerState.STOPPED
        }
    }

    private class PrintingExceptionHandler(key: CoroutineContext.Key<*>) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // This only logs. The lookup launch replaces it with ResetStateExceptionHandler,
            // because both use the same key.
            exception.printStackTrace()
        }
    }

    private fun getSuggestedAddress(location: Location?) {
        if (location != null) {
            // Setting LOCATION_RECEIVED before launching stops a pending timeout from reporting.
            state = TrackerState.LOCATION_RECEIVED
            cancelJob()

            // Any earlier lookup is cancelled first, so at most one request runs per interactor.
            job = scope.launch(ResetStateExceptionHandler(CoroutineExceptionHandler)) {
                val result = serverApi.getRoutePoint(location.latitude, location.longitude)
                if (result != null) {
                    // Storing the location marks success, and later fetches measure distance from
                    // it.
                    lastLocation = location
                    callback?.onRoutePointChanged(result)
                } else {
                    callback?.onCityNotFound()
                }
                state = TrackerState.STOPPED
            }
        } else {
            callback?.onLoadingStarted()

            state = TrackerState.STOPPED
        }
    }

    private fun isLocationAccepted(
        location: Location?,
        force: Boolean,
        strict: Boolean
    ): Boolean {
        val settingsState = settingsInteractor.getSettingsState()
        return when {
            settingsState == null || location == null -> false
            // Accuracy must be strictly below permissibleRadius. For example, a radius of 100
            // rejects an accuracy of 100 and accepts 99.5.
            !location.hasAccuracy() || location.accuracy >= settingsState.permissibleRadius -> false
            force -> true
            else -> {
                // timeWindow is multiplied by 1000 for comparison with the location age. For
                // example, 60 gives a limit of 60000.
                val isTimeSustained =
                    getLocationAge(
                        location,
                        authDataRepository.lastUpdate
                    ) >= settingsState.timeWindow * 1000
                val isLocationChanged =
                    distanceBetween(location, lastLocation) >= settingsState.distanceWindow
                // Strict mode accepts only a location that is fresh and has not moved. Lenient
                // mode rejects only one that is both stale and moved. For example, stale with 0 m
                // moved gives false in strict mode and true in lenient mode.
                return when (strict) {
                    true -> !(isTimeSustained || isLocationChanged)
                    false -> !(isTimeSustained && isLocationChanged)
                }
            }
        }
    }
}
