/*
 * Fills the notifications inbox by handing a push message straight to a created PushService, then
 * reaches the inbox through the side menu of the main screen. The shared inbox() helper returns
 * only once the message's text and the header from its params show. The deletion tests delete
 * through the activity's AdapterCallbacks and check that the row stays through the undo time and
 * then goes, or stays after undo. A last test opens the inbox without a login and follows its
 * button to the login screen.
 */
package com.priravik.priravik.feature.notifications

import android.content.Intent
import android.view.View
import com.google.firebase.messaging.RemoteMessage
import com.priravik.base.R
import com.priravik.priravik.RunningApp
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.main.MainTabs.main
import com.priravik.priravik.feature.main.MainTabs.tab
import com.priravik.priravik.feature.main.menu.MenuFragment
import com.priravik.priravik.feature.services.PushService
import com.priravik.priravik.feature.trip.TripJobs
import com.priravik.priravik.feature.trip.TripJobs.shows
import com.priravik.priravik.feature.trip.TripJobs.tap
import com.priravik.priravik.feature.trip.TripJobs.waitFor
import com.priravik.priravik.struct.PushMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** C18: the notifications inbox, filled by a push message as the push service receives it. */
@RunWith(RobolectricTestRunner::class)
class NotificationsInboxTest {
    private val app = RunningApp()

    @After
    fun stop() = app.stop()

    /**
     * The push payload: the message text is shown as the row's body and the header inside the
     * params JSON is shown too, which inbox() waits for.
     */
    private val data = mapOf("uuid" to "m1", "messageid" to "1", "messagetype" to "NEWS",
        "message" to "Rides are cheaper today", "params" to """{"header":"Discount"}""")

    /** The rider gets the push, then opens the inbox from the side menu. */
    private fun inbox(): NotificationsActivity {
        app.logIn(TripJobs.PHONE)
        // create() runs the service's onCreate before the message arrives, as the platform would;
        // the message is then delivered by a direct call rather than by a real push.
        Robolectric.buildService(PushService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("rider@fcm.googleapis.com").setData(data).build())
        val main = main(app)
        tab<MenuFragment>(app, main, R.id.navigation_menu)
        main.findViewById<View>(R.id.notifications).performClick()
        val inbox = app.open(app.next(main)!!) as NotificationsActivity
        waitFor(app) { shows(app, inbox, "Rides are cheaper today") && shows(app, inbox, "Discount") }
        return inbox
    }

    @Test
    fun c18ShowsTheReceivedMessage() {
        inbox()
    }

    @Test
    fun c18ADeletedMessageGoesAfterItsUndoTime() {
        val inbox = inbox()
        // A PushMessage built from the same data stands for the listed message, so the click
        // deletes that row.
        NotificationsActivity.AdapterCallbacks(inbox).onItemClick(PushMessage(data))
        waitFor(app) { shows(app, inbox, inbox.getString(R.string.NotificationDeleted)) }
        // Still listed during the five seconds in which the snackbar's action can undo it.
        assertTrue(shows(app, inbox, "Rides are cheaper today"))
        // The row must go on its own once the undo time has run, with no further action from the
        // test.
        waitFor(app) { !shows(app, inbox, "Rides are cheaper today") }
    }

    @Test
    fun c18UndoKeepsTheMessage() {
        val inbox = inbox()
        NotificationsActivity.AdapterCallbacks(inbox).onItemClick(PushMessage(data))
        waitFor(app) { shows(app, inbox, inbox.getString(R.string.NotificationDeleted)) }
        // Taps the snackbar's action, whose label is the CancelRide string.
        tap(inbox, inbox.getString(R.string.CancelRide))
        // A real six-second sleep runs past the five-second undo time; the following idle then
        // runs whatever the main looper has pending, so a deletion that undo had not stopped would
        // show here.
        Thread.sleep(6_000)
        app.idle()
        assertTrue(shows(app, inbox, "Rides are cheaper today"))
    }

    @Test
    fun c18SignedOutTheInboxAsksForALogin() {
        // No logIn call in this test, so the inbox opens signed out.
        val inbox = app.open(Intent(app.app, NotificationsActivity::class.java)) as NotificationsActivity
        waitFor(app) { shows(app, inbox, inbox.getString(R.string.notifications_auth_text)) }
        inbox.findViewById<View>(R.id.auth_button).performClick()
        assertEquals(LoginActivity::class.java.name, app.next(inbox)!!.component?.className)
    }
}
