package com.priravik.priravik.feature.receivers

import android.app.Notification
import android.app.NotificationManager
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.os.PersistableBundle
import androidx.test.platform.app.InstrumentationRegistry
import com.priravik.base.R
import com.priravik.priravik.RunningApp
import com.priravik.priravik.feature.trip.TripJobs
import com.priravik.priravik.feature.services.ScheduledNotificationService
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** F04: a start without login schedules the "please log in" reminder for the next day; when due it is shown. */
@RunWith(RobolectricTestRunner::class)
class ScheduledNotificationReceiverTest {
    private val app = RunningApp()

    @After
    fun stop() = app.stop()

    private fun waitFor(check: () -> Boolean) = TripJobs.waitFor(app, condition = check)

    /** The parameters JobScheduler hands the job service: its id and extras. */
    private fun parameters(id: Int, extras: PersistableBundle): JobParameters {
        val constructor = JobParameters::class.java.declaredConstructors.first { c -> c.parameterTypes.any { it == PersistableBundle::class.java } }
        val args = constructor.parameterTypes.map { t ->
            when (t) {
                PersistableBundle::class.java -> extras
                Int::class.javaPrimitiveType -> id
                Boolean::class.javaPrimitiveType -> false
                else -> null
            }
        }
        return constructor.apply { isAccessible = true }.newInstance(*args.toTypedArray()) as JobParameters
    }

    @Test
    fun theReminderIsScheduledForTomorrowAndShownWhenDue() {
        val splash = app.launch()
        app.answerPermissions(splash)
        app.next(splash)
        // the hello that finds no login schedules it, shortly after the login screen is asked for
        waitFor { app.app.getSystemService(JobScheduler::class.java).allPendingJobs.isNotEmpty() }
        val job = app.app.getSystemService(JobScheduler::class.java).allPendingJobs.single { it.id == 72611657 }
        // by the next day the user has left the app (in front, the app plays a sound instead)
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(splash); callActivityOnStop(splash) }
        assertTrue(job.minLatencyMillis in 1..36 * 3600_000L)

        Robolectric.buildService(ScheduledNotificationService::class.java).create().get().onStartJob(parameters(job.id, job.extras))
        val due = shadowOf(app.app).broadcastIntents.last { it.component?.className == ScheduledNotificationReceiver::class.java.name }
        ScheduledNotificationReceiver().onReceive(app.app, due)
        val text = app.app.getString(R.string.registration_reminder)
        waitFor {
            shadowOf(app.app.getSystemService(NotificationManager::class.java)).allNotifications
                .any { it.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString() == text }
        }
    }
}
