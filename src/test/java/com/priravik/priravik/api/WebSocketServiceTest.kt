package com.priravik.priravik.api

import android.location.Location
import android.location.LocationManager
import com.priravik.priravik.RunningApp
import com.priravik.priravik.feature.trip.TripJobs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * F07: after the hello the app keeps a WebSocket to the server: an order made elsewhere reaches the
 * app, which then reports the device's location while the trip is active.
 */
@RunWith(RobolectricTestRunner::class)
class WebSocketServiceTest {
    private val app = RunningApp()

    @After
    fun stop() = app.stop()

    @Test
    fun anOrderMadeElsewhereArrivesAndTheLocationIsReported() {
        app.logIn(TripJobs.PHONE)
        val splash = app.launch()
        app.answerPermissions(splash)
        app.open(app.next(splash)!!)
        val account = synchronized(app.server.state) { app.server.state.accounts[TripJobs.PHONE]!! }
        assertEquals(null, synchronized(app.server.state) { account.position })

        TripJobs.order(app)
        // the device keeps reporting where it stands (Robolectric gives a fix only when told)
        val gps = shadowOf(app.app.getSystemService(LocationManager::class.java))
        TripJobs.waitFor(app) {
            gps.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 55.7558; longitude = 37.6173; accuracy = 10f })
            synchronized(app.server.state) { account.position } == (55.7558 to 37.6173)
        }
    }
}
