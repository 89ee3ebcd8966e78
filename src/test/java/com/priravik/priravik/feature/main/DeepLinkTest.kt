package com.priravik.priravik.feature.main

import android.content.Intent
import android.net.Uri
import com.priravik.priravik.RunningApp
import com.priravik.priravik.feature.trip.TripJobs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A04: a link from outside opens the app on the main screen with the order filled from the link. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {
    private val app = RunningApp()

    @After
    fun stop() = app.stop()

    @Test
    fun anOrderLinkFillsTheOrderForm() {
        app.logIn(TripJobs.PHONE)
        // A ride link from a maps app (gmm1); an "order" link with a view action takes its points from extras.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://gmm1?pickup_latitude=55.7571&pickup_longitude=37.6143" +
            "&pickup_formatted_address=Red%20Square&dropoff_latitude=55.7705&dropoff_longitude=37.5953&dropoff_formatted_address=Tverskaya%2012"))
        val entry = app.app.packageManager.resolveActivity(link, 0)!!.activityInfo.name
        val splash = app.open(link.setClassName(app.app, entry))
        app.answerPermissions(splash)
        val next = app.next(splash)!!
        assertEquals(MainActivityV2::class.java.name, next.component?.className)
        val main = app.open(next)
        TripJobs.waitFor(app) { TripJobs.shows(app, main, "Red Square") && TripJobs.shows(app, main, "Tverskaya 12") }
    }
}
