package com.priravik.priravik.applinks

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.priravik.base.R
import com.priravik.priravik.RunningApp
import com.priravik.priravik.feature.splash.SplashScreen
import com.priravik.priravik.feature.trip.TripJobs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.Server

/**
 * F06: a hosts link (from a push or from outside) sets the app's server hosts, after asking a signed-in
 * user, and restarts the app, which then pings the new host and works with it.
 */
@RunWith(RobolectricTestRunner::class)
class HostsActivityTest {
    private val app = RunningApp()
    private val other = Server()
    private val otherHost = "http://127.0.0.1:${other.start()}/"

    @After
    fun stop() {
        app.stop()
        other.stop()
    }

    @Test
    fun aHostsLinkAsksThenSetsTheHostsAndRestarts() {
        app.logIn(TripJobs.PHONE)
        val splash = app.launch()
        app.answerPermissions(splash)
        app.open(app.next(splash)!!)

        val link = Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://app?action=addhost&hosts=" + Uri.encode(otherHost)))
        val offered = app.app.packageManager.queryIntentActivities(link, 0).map { it.activityInfo.name }
        assertTrue(HostsActivity::class.java.name in offered)
        val screen = app.open(link.setClassName(app.app, HostsActivity::class.java.name))
        assertTrue(app.app.getString(R.string.message_apply_new_settings) in app.texts(screen))

        TripJobs.tap(screen, app.app.getString(R.string.Yes))
        app.idle()
        assertEquals(setOf(otherHost), app.app.getSharedPreferences("priravik", Context.MODE_PRIVATE).getStringSet("hosts", null))
        // The restart clears the task; screens the old main screen started meanwhile are passed over.
        var restart: Intent? = null
        TripJobs.waitFor(app) {
            restart = shadowOf(app.app).nextStartedActivity ?: restart
            restart?.component?.className == SplashScreen::class.java.name
        }

        // The old server goes away: the restarted app finds the new host by Ping.
        app.server.stop()
        val again = app.open(restart!!)
        app.answerPermissions(again)
        // (Not app.next: the old main screen, which the task clear would close on a device, still starts screens here.)
        TripJobs.waitFor(app) { app.app.getSharedPreferences("priravik", Context.MODE_PRIVATE).getString("last_checked_host", null) == otherHost }
    }
}
