/*
 * Wraps the platform LocationManager as a LocationProvider, picking one system provider when
 * constructed and forwarding its valid fixes to a single listener. start and stop drive a
 * STOPPED/STARTED state, and the platform's enabled and disabled callbacks move a started provider
 * between STARTED and SUSPENDED. Each state change goes through setState, which notifies the
 * current listener only on a real transition. Failures are reported as a non-null CheckResult, and
 * null means success.
 */
package com.priravik.priravik.location

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle

class LocationManagerProvider(private val context: Context,
                              private val minTime: Long = 10000,
                              private val minDistance: Float = 1f)
    : LocationProvider, LocationListener {

    private val TAG = "LocationManagerProvider"

    /**
     * The service may come back null; every use goes through a safe call, and checkPreconditions
     * reports that case.
     */
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
    private val providerName: String? = selectProvider()

    private var listener: LocationUpdateListener? = null
    private var state = ProviderState.STOPPED

    // Selects the provider based on: Network provider > GPS provider
    private fun selectProvider(): String? {
        // Runs once, from the providerName initializer, so the choice is fixed for this object's
        // life; if neither provider is enabled at construction, providerName stays null and start
        // fails even if one is enabled later.
        return when {
            LocationUtils2.isProviderEnabled(context, LocationManager.NETWORK_PROVIDER) -> LocationManager.NETWORK_PROVIDER
            LocationUtils2.isProviderEnabled(context, LocationManager.GPS_PROVIDER) -> LocationManager.GPS_PROVIDER
            else -> null
        }
    }

    /**
     * Treats a fix as invalid only when latitude, longitude and bearing are all zero; for example
     * (0, 0) with bearing 0 is rejected, but (0, 0) with bearing 90 is kept.
     */
    private fun Location?.isInvalidLocation(): Boolean {
        if (this == null) return true

        return !(latitude != 0.0 || longitude != 0.0 || bearing != 0.0f)
    }

    /**
     * Skips repeated states, so the listener is never told about a state it already has.
     */
    private fun setState(newState: ProviderState) {
        if (state == newState) return

        state = newState
        listener?.onStateChanged(newState)
    }

    // == LocationProvider implementation ==

    override suspend fun getLastLocation(): Location? {
        // Returns null without a chosen provider or fine-location permission, and also when the
        // cached fix fails the validity check.
        if (providerName.isNullOrEmpty() || !LocationUtils2.hasFinePermission(context)) return null

        return locationManager?.getLastKnownLocation(providerName)?.run {
            if (isInvalidLocation()) null else this
        }
    }

    override suspend fun checkPreconditions(): CheckResult? {
        return when {
            locationManager == null -> CheckResult(Exception("$TAG: Could't get LocationManager"))
            !LocationUtils2.hasFinePermission(context) -> CheckResult(Exception("$TAG: No permission"))
            else -> null
        }
    }

    override suspend fun stop(): CheckResult? {
        if (state == ProviderState.STOPPED) {
            return CheckResult(Exception("$TAG: Stop failed [already stopped]"))
        } else {
            // The listener is cleared before setState, so the departing listener never receives
            // onStateChanged(STOPPED).
            locationManager?.run {
                listener = null
                setState(ProviderState.STOPPED)
                removeUpdates(this@LocationManagerProvider)
            } ?: run {
                listener = null
                setState(ProviderState.STOPPED)
                return CheckResult(Exception("$TAG: Stop failed [0]"))
            }
        }

        return null
    }

    /**
     * Only allowed from STOPPED. In the failure branches the state is still STOPPED, so those
     * setState(STOPPED) calls do not notify the listener.
     */
    override suspend fun start(listener: LocationUpdateListener): CheckResult? {
        return when {
            state != ProviderState.STOPPED -> {
                CheckResult(Exception("$TAG: Start failed [already started]"))
            }
            else -> {
                // Stored before the checks, so a failed start still leaves this listener attached
                // until the next start or stop.
                this.listener = listener
                val checkResult = checkPreconditions()
                if (checkResult == null) {
                    if (providerName.isNullOrEmpty()) {
                        setState(ProviderState.STOPPED)
                        return CheckResult(Exception("$TAG: Start failed [0]"))
                    }
                    locationManager?.run {
                        // STARTED is announced before updates are requested, so the listener sees
                        // the state change before any fix.
                        setState(ProviderState.STARTED)
                        requestLocationUpdates(providerName, minTime, minDistance, this@LocationManagerProvider)
                    } ?: run {
                        setState(ProviderState.STOPPED)
                        return CheckResult(Exception("$TAG: Start failed [1]"))
                    }

                    null
                } else {
                    setState(ProviderState.STOPPED)
                    checkResult
                }
            }
        }
    }

    @Synchronized
    override fun getState(): ProviderState = state


    // == LocationListener implementation ==

    override fun onLocationChanged(location: Location) {
        // Fixes that fail the validity check are dropped without any callback.
        val validLocation = location.takeUnless { it.isInvalidLocation() }

        validLocation?.run {
            listener?.onLocationUpdated(this)
        }
    }

    /**
     * Reacts only to the provider chosen at construction, and only while STARTED; requested
     * updates stay registered while SUSPENDED.
     */
    override fun onProviderDisabled(provider: String) {
        if (providerName.isNullOrEmpty()) return
        if (providerName != provider) return

        if (state == ProviderState.STARTED) {
            setState(ProviderState.SUSPENDED)
        }
    }

    /**
     * Requests updates again for the same provider and listener when moving from SUSPENDED back to
     * STARTED; the second setState is a no-op.
     */
    override fun onProviderEnabled(provider: String) {
        if (providerName.isNullOrEmpty()) return
        if (providerName != provider) return

        if (state == ProviderState.SUSPENDED) {
            setState(ProviderState.STARTED)

            locationManager?.run {
                setState(ProviderState.STARTED)
                requestLocationUpdates(providerName, minTime, minDistance, this@LocationManagerProvider)
            }
        }
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

}
