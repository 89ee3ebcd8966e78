/*
 * Installs a fake store package whose referrer service answers through an in-process binder stub.
 * It then starts the app twice through the splash screen. It checks the install details stored on
 * the server account and that the store was asked only once. The PlayServices shadow makes the
 * availability check succeed, so the app goes on to ask the store.
 */
package com.priravik.priravik.feature.splash

import android.content.ComponentName
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.os.Bundle
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService
import com.priravik.priravik.RunningApp
import com.priravik.priravik.feature.trip.TripJobs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** A02: on the first start the store's install referrer is sent to the server, and only once. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [InstallReferrerTest.PlayServices::class])
class InstallReferrerTest {
    /** Play services on the device, as on a phone with the store (the app asks before it asks the store). */
    @Implements(GoogleApiAvailability::class)
    class PlayServices {
        @Implementation
        fun isGooglePlayServicesAvailable(context: Context) = ConnectionResult.SUCCESS
    }

    private val app = RunningApp()
    /**
     * Counts calls to the stub over both starts.
     */
    private var asked = 0

    @After
    fun stop() = app.stop()

    /** The store on the device, answering the referrer library as the Play Store does. */
    private fun installStore() {
        val store = ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService")
        val packages = shadowOf(app.app.packageManager)
        packages.installPackage(PackageInfo().apply {
            packageName = store.packageName
            longVersionCode = 90_000_000
            applicationInfo = ApplicationInfo().apply { packageName = store.packageName }
        })
        // Together with the intent filter, this lets a bind intent with that action resolve to the
        // store component.
        packages.addServiceIfNotPresent(store)
        packages.addIntentFilterForService(store, IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"))
        // Binding to the store component returns this stub, so requests are answered in the test's
        // own process.
        shadowOf(app.app).setComponentNameAndServiceForBindService(store, object : IGetInstallReferrerService.Stub() {
            override fun c(request: Bundle) = Bundle().apply {
                // Incremented on every call, before the answer bundle is filled.
                asked++
                putString("install_referrer", "utm_source=partner")
                // The values go in as longs; the server is expected to store them as decimal text,
                // as the checks below show.
                putLong("referrer_click_timestamp_seconds", 1_700_000_000)
                putLong("install_begin_timestamp_seconds", 1_700_000_100)
            }
        })
    }

    private fun start() {
        val splash = app.launch()
        app.answerPermissions(splash)
        app.next(splash)
    }

    @Test
    fun theReferrerIsSentOnce() {
        installStore()
        app.logIn(TripJobs.PHONE)
        start()
        // Read right after start() returns, with no wait, under the server state's lock.
        val sent = synchronized(app.server.state) { app.server.state.accounts[TripJobs.PHONE]!!.installInfo }
        assertEquals("utm_source=partner", sent["referrer"])
        assertEquals("1700000000", sent["clickTimestamp"])
        assertEquals("1700000100", sent["installTimestamp"])
        // The second start runs against the same app state, and the count must stay at 1.
        start()
        assertEquals(1, asked)
    }
}
