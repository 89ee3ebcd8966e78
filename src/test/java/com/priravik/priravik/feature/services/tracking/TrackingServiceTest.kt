package com.priravik.priravik.feature.services.tracking

import android.app.ActivityManager
import android.app.Notification
import android.content.ComponentName
import com.google.android.gms.wearable.MessageEvent
import com.priravik.base.R
import com.priravik.priravik.RunningApp
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.trip.TripJobs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * F05: the trip tracking service shows the active order in its ongoing notification, its buttons
 * act on the order, and commands from the watch do the same.
 */
@RunWith(RobolectricTestRunner::class)
class TrackingServiceTest {
    private val app = RunningApp()
    private var orderId = 0L
    private lateinit var service: TrackingService

    private val order get() = TripJobs.order(app, orderId)
    private val notification: Notification? get() = shadowOf(service).lastForegroundNotification

    private fun waitFor(check: () -> Boolean) = TripJobs.waitFor(app, condition = check)

    /** The user is logged in, the app started to its main screen and an order was placed. */
    @Before
    fun startWithAnOrder() {
        app.logIn(TripJobs.PHONE)
        val splash = app.launch()
        app.answerPermissions(splash)
        app.open(app.next(splash)!!)
        orderId = TripJobs.order(app)
        // The app starts the service once it holds the order. Robolectric runs only the service's
        // binding (which the app ends at once), so the system's part is played here: the started
        // service is listed as running, and it runs.
        waitFor { started() != null }
        app.idle()
        shadowOf(app.app.getSystemService(ActivityManager::class.java)).setServices(listOf(
            ActivityManager.RunningServiceInfo().apply { service = ComponentName(app.app, TrackingService::class.java) }))
        service = Robolectric.buildService(TrackingService::class.java, started()).create().startCommand(0, 1).get()
    }

    private fun started() = shadowOf(app.app).allStartedServices.lastOrNull { it.component?.className == TrackingService::class.java.name }

    /** The service ends with the test, as the system ends it (its state outlives instances). */
    @After
    fun stop() {
        service.onDestroy()
        app.stop()
    }

    private fun actionTitled(title: String) = notification?.actions?.firstOrNull { it.title == title }

    @Test
    fun theNotificationFollowsTheOrderAndItsButtonConfirmsTheDriver() {
        waitFor { notification?.tickerText?.contains("Searching for a car") == true }
        waitFor { actionTitled(app.app.getString(R.string.EditOrder)) != null }
        // a tap on the notification opens the order on the main screen
        service.onStartCommand(shadowOf(notification!!.contentIntent).savedIntent, 0, 2)
        waitFor { generateSequence { shadowOf(app.app).nextStartedActivity }.any { it.component?.className == MainActivityV2::class.java.name } }

        // The server's clock moves one status at a time, each shown before the next.
        app.server.advance(30)
        assertEquals("DRIVER_SET", order.code)
        waitFor { actionTitled(app.app.getString(R.string.Call)) != null }
        app.server.advance(order.arriveAt - app.server.state.clock.now)
        assertEquals("DRIVER_WAIT", order.code)
        waitFor { actionTitled("OK") != null }
        service.onStartCommand(shadowOf(actionTitled("OK")!!.actionIntent).savedIntent, 0, 2)
        waitFor { order.code == "WAIT_CLIENT" }
    }

    @Test
    fun theWatchCancelsTheOrder() {
        waitFor { notification != null }
        service.onMessageReceived(object : MessageEvent {
            override fun getRequestId() = 1
            override fun getPath() = app.app.getString(R.string.wear_msg_action)
            override fun getData() = """{"type":"CancelTrip","data":{"id":$orderId}}""".toByteArray()
            override fun getSourceNodeId() = "watch"
        })
        // the system hands the service the intent of the watch's action (after the app's earlier starts)
        service.onStartCommand(generateSequence { shadowOf(app.app).nextStartedService }.last { it.hasExtra("extraAction") }, 0, 2)
        waitFor { order.code == "CLOSED_CANCEL" }
    }
}
