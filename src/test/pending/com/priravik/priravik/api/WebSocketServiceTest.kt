package com.priravik.priravik.api

import android.content.Context
import com.google.gson.Gson
import com.priravik.priravik.RunningApp
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * F07: after the hello the app keeps a WebSocket to the server: an order made elsewhere reaches the
 * app, which then reports the device's location while the trip is active.
 */
@RunWith(RobolectricTestRunner::class)
class WebSocketServiceTest {
    private val app = RunningApp()
    private val phone = "79001234567"

    @After
    fun stop() = app.stop()

    private fun waitFor(check: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 15_000
        while (!check() && System.currentTimeMillis() < end) { app.idle(); Thread.sleep(50) }
        return check()
    }

    @Test
    fun anOrderMadeElsewhereArrivesAndTheLocationIsReported() {
        app.logIn(phone)
        val splash = app.launch()
        app.answerPermissions(splash)
        app.open(app.next(splash)!!)
        val account = synchronized(app.server.state) { app.server.state.accounts[phone]!! }
        assertEquals(null, synchronized(app.server.state) { account.position })

        val key = app.app.getSharedPreferences("priravik_account", Context.MODE_PRIVATE).getString("authKey", null)
        val route = mapOf("startLatitude" to 55.7571, "startLongitude" to 37.6143, "endLatitude" to 55.7705,
            "endLongitude" to 37.5953, "tariffs" to listOf(1))
        OkHttpClient().newCall(Request.Builder().url("${app.host}Services/Public.svc/OrderPost?phone=$phone&authKey=$key")
            .post(Gson().toJson(route).toRequestBody("application/json".toMediaType())).build()).execute().close()

        assertTrue(waitFor { synchronized(app.server.state) { account.position } == (55.7558 to 37.6173) })
    }
}
