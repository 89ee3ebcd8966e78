/*
 * Contract for a location source with a start/stop lifecycle; in the shown implementation a null
 * CheckResult means success, and getState is the only non-suspending call.
 */
package com.priravik.priravik.location

import android.location.Location

interface LocationProvider {
    suspend fun getLastLocation(): Location?
    suspend fun checkPreconditions(): CheckResult?
    suspend fun stop(): CheckResult?
    suspend fun start(listener: LocationUpdateListener): CheckResult?
    fun getState(): ProviderState
}
