package com.priravik.priravik.feature.trip

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import com.priravik.priravik.RunningApp
import com.priravik.priravik.feature.main.MainActivityV2
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertTrue

/** The trip jobs' common steps: a rider's order on the server replacement and its trip screen. */
object TripJobs {
    const val PHONE = "79001234567"
    /** Red Square to Belorussky station, Moscow. */
    val ROUTE = mapOf("startLatitude" to 55.7571, "startLongitude" to 37.6143, "endLatitude" to 55.7705, "endLongitude" to 37.5953)

    /** Calls the server replacement with the rider's session, as another device of the rider would. */
    fun call(app: RunningApp, method: String, action: String, query: Map<String, String> = emptyMap(), body: Any? = null): String {
        val account = app.app.getSharedPreferences("priravik_account", Context.MODE_PRIVATE)
        val url = "${app.host}Services/Public.svc/$action".toHttpUrl().newBuilder()
            .addQueryParameter("phone", account.getString("phone", null))
            .addQueryParameter("authKey", account.getString("authKey", null))
            .apply { query.forEach { (k, v) -> addQueryParameter(k, v) } }.build()
        val request = Request.Builder().url(url).method(method, body?.let { Gson().toJson(it).toRequestBody("application/json".toMediaType()) })
        return OkHttpClient().newCall(request.build()).execute().use { it.body!!.string() }
    }

    /** A new order of the logged-in rider; its id. */
    fun order(app: RunningApp, body: Map<String, Any?> = ROUTE): Long =
        Gson().fromJson(call(app, "POST", "OrderPost", body = body), Map::class.java)["ID"].toString().toDouble().toLong()

    /** The server's view of the order. */
    fun order(app: RunningApp, id: Long) = synchronized(app.server.state) { app.server.state.orders[id]!! }

    /** The rider logs in, orders, starts the app and opens the order from the main screen. */
    fun openTrip(app: RunningApp, body: Map<String, Any?> = ROUTE): Pair<TripActivity, Long> {
        app.logIn(PHONE)
        // The rider's city (Moscow), as the account holds it after a login, so the main screen asks for none.
        app.app.getSharedPreferences("priravik_account", Context.MODE_PRIVATE).edit().putInt("cityId", 1).putInt("placeId", 1)
            .putString("cityName", "Moscow").putString("dataCenter", "dc-1").commit()
        val id = order(app, body)
        val splash = app.launch()
        app.answerPermissions(splash)
        val main = app.open(app.next(splash)!!) as MainActivityV2
        main.openTripScreen(id)
        val trip = app.open(app.next(main)!!) as TripActivity
        // The screen has shown the loaded trip: its buttons answer (their listeners come with the first show).
        waitFor(app) { trip.tripPresenter.getStatus() != null && app.texts(trip).isNotEmpty() && trip.binding.fabSaveTemplate.hasOnClickListeners() }
        return trip to id
    }

    /** Runs the app (looper and server replies) until the condition holds, for up to 30 s. */
    fun waitFor(app: RunningApp, seconds: Long = 30, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            app.idle()
            Thread.sleep(20)
        }
    }

    fun shows(app: RunningApp, activity: Activity, text: String) = app.texts(activity).any { text in it }

    /** Taps the shown text (on the screen or in an open dialog or sheet), as a user would. */
    fun tap(activity: Activity, text: String) {
        val roots = listOf(activity.window.decorView) + RunningApp.dialogs(activity).map { it.window!!.decorView }
        var view: View? = roots.firstNotNullOfOrNull { find(it) { v -> v is TextView && v.isShown && text in v.text.toString() } }
        while (view != null && !view.isClickable) {
            // A row of a list (as in a picker dialog) is tapped through its list.
            (view.parent as? android.widget.AdapterView<*>)?.let { list -> return assertTrue(list.performItemClick(view, list.getPositionForView(view), 0)) }
            view = view.parent as? View
        }
        assertTrue("no \"$text\" to tap", view?.performClick() == true)
    }

    fun find(view: View, match: (View) -> Boolean): View? = when {
        match(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
        else -> null
    }
}
