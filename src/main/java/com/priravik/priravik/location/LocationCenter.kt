package com.priravik.priravik.location

import android.location.Location

/**
 * The location source of the app. Calls returning CheckResult give null on success.
 */
interface LocationCenter {

    /** Starts the provider for the subscribers. */
    suspend fun start(): CheckResult?

    suspend fun stop(): CheckResult?

    /** Asks the provider for its last location. */
    suspend fun getLastKnownLocation(): Location?

    /** The last location received, without asking the provider. */
    fun getCurrentLocation(): Location?

    /**
     * Starts the center if needed and waits for the next location. Gives null when the center
     * stops first.
     */
    suspend fun awaitLocation(): Location?

    /** Checks that the provider can run (permission, location service). */
    suspend fun check(): CheckResult?

    fun subscribe(listener: LocationListener2)

    fun isSubscribed(listener: LocationListener2): Boolean

    fun unsubscribe(listener: LocationListener2)
}
