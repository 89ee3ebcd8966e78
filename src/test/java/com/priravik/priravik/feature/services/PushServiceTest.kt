/*
 * Hands PushService RemoteMessages built the way the push library delivers them. It checks the
 * results in three places: the shadow NotificationManager, the started activities, and the fake
 * server state that RunningApp holds. Results come asynchronously, so most checks poll with
 * TripJobs.waitFor until they hold.
 */
package com.priravik.priravik.feature.services

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.os.Process
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import com.priravik.priravik.RunningApp
import com.priravik.priravik.feature.trip.TripJobs
import com.priravik.priravik.applinks.HostsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * F01: a push message, delivered to PushService as the push library does, becomes a notification or
 * an action. F02: a new push token reaches the server.
 */
@RunWith(RobolectricTestRunner::class)
class PushServiceTest {
    private val app = RunningApp()
    /**
     * Properties initialise in order, so the service is created after RunningApp is set up.
     */
    private val service = Robolectric.buildService(PushService::class.java).create().get()

    @After
    fun stop() = app.stop()

    /**
     * The pairs become the message's data map; the message carries no notification payload.
     */
    private fun receive(vararg data: Pair<String, String>) =
        service.onMessageReceived(RemoteMessage.Builder("app@fcm.googleapis.com").setData(mapOf(*data)).build())

    private fun waitFor(check: () -> Boolean) = TripJobs.waitFor(app, condition = check)

    /**
     * Yields the EXTRA_TEXT of every posted notification, or null where a notification has none.
     */
    private fun shownTexts() = shadowOf(app.app.getSystemService(NotificationManager::class.java)).allNotifications
        .map { it.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString() }

    @Test
    fun aMessageBecomesANotification() {
        receive("uuid" to "u-1", "messageid" to "1", "messagetype" to "NEWS", "message" to "Rides are 10% off today")
        waitFor { "Rides are 10% off today" in shownTexts() }
    }

    @Test
    fun theRideNotificationStaysWhenTheFirstMessageArrives() {
        // The ride notification is posted first, so the assertion below shows that the incoming
        // message neither replaces nor clears it.
        service.notificationCenter.showActiveNotification(
            NotificationCompat.Builder(app.app, "ride").setContentText("The driver is on the way").build())
        receive("uuid" to "u-2", "messageid" to "2", "messagetype" to "NEWS", "message" to "Rides are 10% off today")
        waitFor { "Rides are 10% off today" in shownTexts() }
        assertTrue("The driver is on the way" in shownTexts())
    }

    @Test
    fun newHostsOpenTheHostsScreenSilentlyInTheBackground() {
        // No screen is open: the device reports the app's process as a background one (Robolectric's default is foreground).
        shadowOf(app.app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(
            ActivityManager.RunningAppProcessInfo(app.app.packageName, Process.myPid(), arrayOf(app.app.packageName))
                .apply { importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE }))
        // "params" is a JSON string whose hosts array holds only the app's host.
        receive("messagetype" to "ADD_HOST", "params" to """{"hosts":["${app.host}"]}""")
        // Read without waiting: the test expects the activity to have been started by the time
        // onMessageReceived returns.
        val opened = shadowOf(app.app).nextStartedActivity
        assertEquals(HostsActivity::class.java.name, opened.component?.className)
        assertEquals(app.host, opened.data?.getQueryParameter("hosts"))
        // Only the presence of "silent" is checked; its value is not.
        assertTrue(opened.data!!.queryParameterNames.contains("silent"))
    }

    @Test
    fun aNewTokenIsRegisteredWithTheServer() {
        app.logIn(TripJobs.PHONE)
        service.onNewToken("token-1")
        // The server state is read under its own lock, as the other tests here do.
        waitFor { synchronized(app.server.state) { app.server.state.accounts[TripJobs.PHONE]!!.pushToken } == "token-1" }
    }
}
