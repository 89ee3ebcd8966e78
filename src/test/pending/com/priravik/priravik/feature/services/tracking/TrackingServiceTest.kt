package com.priravik.priravik.feature.services.tracking

import android.app.Notification
import android.content.Context
import com.google.android.gms.wearable.MessageEvent
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.priravik.base.R
import com.priravik.priravik.RunningApp
import com.priravik.priravik.feature.main.MainActivityV2
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
    private val phone = "79001234567"
    private var orderId = 0L
    private lateinit var service: TrackingService

    private val order get() = synchronized(app.server.state) { app.server.state.orders[orderId]!! }
    private val notification: Notification? get() = shadowOf(service).lastForegroundNotification

    private fun waitFor(check: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 15_000
        while (!check() && System.currentTimeMillis() < end) { app.idle(); Thread.sleep(50) }
        return check()
    }

    /** The user is logged in, the app started to its main screen and an order was placed. */
    @Before
    fun startWithAnOrder() {
        app.logIn(phone)
        val splash = app.launch()
        app.answerPermissions(splash)
        app.open(app.next(splash)!!)
        val key = app.app.getSharedPreferences("priravik_account", Context.MODE_PRIVATE).getString("authKey", null)
        val route = mapOf("startLatitude" to 55.7571, "startLongitude" to 37.6143, "endLatitude" to 55.7705,
            "endLongitude" to 37.5953, "tariffs" to listOf(1))
        val request = Request.Builder().url("${app.host}Services/Public.svc/OrderPost?phone=$phone&authKey=$key")
            .post(Gson().toJson(route).toRequestBody("application/json".toMediaType())).build()
        orderId = OkHttpClient().newCall(request).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject["ID"].asLong }
        service = Robolectric.buildService(TrackingService::class.java).create().startCommand(0, 1).get()
    }

    @After
    fun stop() = app.stop()

    private fun actionTitled(title: String) = notification?.actions?.firstOrNull { it.title == title }

    @Test
    fun theNotificationFollowsTheOrderAndItsButtonConfirmsTheDriver() {
        assertTrue(waitFor { notification?.tickerText?.contains("Searching for a car") == true })
        assertTrue(waitFor { actionTitled(app.app.getString(R.string.EditOrder)) != null })
        // a tap on the notification opens the order on the main screen
        service.onStartCommand(shadowOf(notification!!.contentIntent).savedIntent, 0, 2)
        assertTrue(waitFor { generateSequence { shadowOf(app.app).nextStartedActivity }
            .any { it.component?.className == MainActivityV2::class.java.name } })

        app.server.advance(30)
        while (order.code == "DRIVER_SET") app.server.advance(10)
        assertEquals("DRIVER_WAIT", order.code)
        assertTrue(waitFor { actionTitled("OK") != null })
        service.onStartCommand(shadowOf(actionTitled("OK")!!.actionIntent).savedIntent, 0, 2)
        assertTrue(waitFor { order.code == "WAIT_CLIENT" })
    }

    @Test
    fun theWatchCancelsTheOrder() {
        assertTrue(waitFor { notification != null })
        service.onMessageReceived(object : MessageEvent {
            override fun getRequestId() = 1
            override fun getPath() = app.app.getString(R.string.wear_msg_action)
            override fun getData() = """{"type":"CancelTrip","data":{"id":$orderId}}""".toByteArray()
            override fun getSourceNodeId() = "watch"
        })
        service.onStartCommand(shadowOf(app.app).nextStartedService, 0, 2)
        assertTrue(waitFor { order.code == "CLOSED_CANCEL" })
    }
}
