package com.priravik.priravik.feature.receivers

import android.app.KeyguardManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import com.priravik.priravik.RunningApp
import com.priravik.priravik.feature.trip.TripJobs
import com.priravik.priravik.feature.services.PushService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.Notice

/**
 * F03: a notification button opens its link and reports the choice to the server; dismissing a
 * notification removes its message.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationBroadcastReceiverTest {
    private val app = RunningApp()
    private val shade get() = shadowOf(app.app.getSystemService(NotificationManager::class.java)).allNotifications

    @After
    fun stop() = app.stop()

    private fun waitFor(check: () -> Boolean) = TripJobs.waitFor(app, condition = check)

    private fun shown(text: String) = shade.firstOrNull { it.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString() == text }

    /** The system hands a notification's PendingIntent to the receiver. */
    private fun deliver(intent: Intent) = NotificationBroadcastReceiver().onReceive(app.app, intent)

    @Test
    fun aButtonOpensItsLinkAndReportsTheChoice() {
        app.logIn(TripJobs.PHONE)
        val splash = app.launch()
        app.answerPermissions(splash)
        app.open(app.next(splash)!!)
        val server = app.server.state
        val notice = synchronized(server) {
            val acc = server.accounts[TripJobs.PHONE]!!
            Notice(server.nextId(), "u-1", "DISPATCH", "Dispatcher", "Where should the driver wait?", null, server.clock.now,
                "notifications").also { n ->
                acc.notices.add(n)
                // a dispatcher's message with a button, as the socket's dialogs carry them
                server.push(acc, "dialog", null, server.pushMessage(n) + ("params" to mapOf("showtype" to 3, "header" to "Dispatcher",
                    "btns" to listOf(mapOf("k" to "gate", "v" to "At the gate", "t" to 0, "u" to "https://example.org/gate")))))
            }
        }
        waitFor { shown("Where should the driver wait?")?.actions?.size == 1 }
        val button = shown("Where should the driver wait?")!!.actions[0]
        assertEquals("At the gate", button.title)
        deliver(shadowOf(button.actionIntent).savedIntent)
        waitFor { synchronized(server) { notice.read } }
        // the link opens after the choice is reported, beside what the main screen started
        waitFor { generateSequence { shadowOf(app.app).nextStartedActivity }.any { it.data?.toString() == "https://example.org/gate" } }
    }

    @Test
    fun dismissingANotificationRemovesItsMessage() {
        // the phone is locked, so the message goes to the shade (Robolectric reports the app's process in front)
        shadowOf(app.app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        val push = Robolectric.buildService(PushService::class.java).create().get()
        push.onMessageReceived(RemoteMessage.Builder("app@fcm.googleapis.com")
            .setData(mapOf("uuid" to "u-2", "messageid" to "2", "messagetype" to "NEWS", "message" to "New tariffs in your city")).build())
        waitFor { shown("New tariffs in your city") != null }
        deliver(shadowOf(shown("New tariffs in your city")!!.deleteIntent).savedIntent)
        waitFor { shown("New tariffs in your city") == null }
    }
}
