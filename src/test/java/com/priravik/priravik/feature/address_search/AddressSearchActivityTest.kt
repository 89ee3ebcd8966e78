/*
 * Opens the pick-up search through AddressJobs.search, with intent extras adjusted for each test,
 * and reads the chosen address back through AddressJobs.chosen. The tests search by typed text,
 * leave out addresses already in the route, pick a place by tapping the map, search by a
 * recognised phrase, and show drivers near a given pick-up as map markers. The map tap converts
 * longitude and latitude to screen pixels using the map's focus position and zoom.
 */
package com.priravik.priravik.feature.address_search

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.SystemClock
import android.speech.RecognizerIntent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.carto.datasources.LocalVectorDataSource
import com.carto.layers.VectorLayer
import com.carto.ui.MapView
import com.google.gson.Gson
import com.priravik.base.R
import com.priravik.priravik.RunningApp
import com.priravik.priravik.feature.address_search.AddressJobs.chosen
import com.priravik.priravik.feature.address_search.AddressJobs.search
import com.priravik.priravik.feature.trip.TripJobs.find
import com.priravik.priravik.feature.trip.TripJobs.shows
import com.priravik.priravik.feature.trip.TripJobs.tap
import com.priravik.priravik.feature.trip.TripJobs.waitFor
import com.priravik.priravik.geo.MapUtils
import com.priravik.priravik.struct.RoutePointResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.Data

/** C03: finding an address by text, on the map, by voice, with the drivers near the pick-up. */
@RunWith(RobolectricTestRunner::class)
class AddressSearchActivityTest {
    private val app = RunningApp()

    @After
    fun stop() = app.stop()

    @Test
    fun c03FindsAnAddressByText() {
        // Focus comes before the text, so the bar takes the input as a search.
        val search = search(app)
        search.findViewById<EditText>(R.id.search_bar).apply {
            requestFocus()
            setText("Arbat")
        }
        waitFor(app) { shows(app, search, "Arbat, 1") }
        tap(search, "Arbat, 1")
        val address = chosen(app, search)
        assertEquals("Arbat", address.name)
        assertEquals("1", address.house)
    }

    @Test
    fun theRoutesOtherPointsAreNotOfferedAgain() {
        // The destination is already Arbat 1, as the server gives it.
        val arbat1 = synchronized(app.server.state) { app.server.state.point(Data.addresses.first { it.street == "Arbat" && it.house == "1" }) }
        // The Gson round trip turns the server's point into the app's RoutePointResponse with the
        // same fields.
        val neighbour = Gson().fromJson(Gson().toJson(arbat1), RoutePointResponse::class.java)
        val search = search(app) { putParcelableArrayListExtra("extraNeighbourAddresses", arrayListOf(neighbour)) }
        search.findViewById<EditText>(R.id.search_bar).apply {
            requestFocus()
            setText("Arbat 1")
        }
        // Waiting for "Arbat, 12" ensures the results have loaded. Otherwise the absence check
        // below would pass on an empty list.
        waitFor(app) { shows(app, search, "Arbat, 12") }
        assertTrue(app.texts(search).none { it == "Arbat, 1" })
    }

    @Test
    fun picksTheAddressTappedOnTheMap() {
        // Without the list the screen opens on the map at the rider's place.
        val search = search(app) { putExtra("extraAddressesListVisible", false) }
        val map = find(search.window.decorView) { it is MapView } as MapView
        waitFor(app) { map.width > 0 && shows(app, search, "Tverskaya ulitsa") }
        // A tap where the Bolshoi Theatre stands on the map (spherical Mercator, as the stand-in's camera).
        val units = 2 * Math.PI * 6378137.0 / (256 * search.resources.displayMetrics.density * Math.pow(2.0, map.zoom.toDouble()))
        val target = MapUtils.toMapPos(37.6186, 55.7601)
        // Screen x grows with map x from the centre. Screen y is inverted, because map y grows
        // northward while screen y grows downward.
        val x = (map.width / 2f + (target.x - map.focusPos.x) / units).toFloat()
        val y = (map.height / 2f - (target.y - map.focusPos.y) / units).toFloat()
        val time = SystemClock.uptimeMillis()
        // A down and an up at the same point, 50 ms apart, make a tap.
        map.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        map.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        waitFor(app) { shows(app, search, "Bolshoi Theatre") }
        assertEquals("Bolshoi Theatre", chosen(app, search).name)
    }

    @Test
    fun searchesWhatTheRiderSays() {
        // A speech recognizer on the device, so the screen offers its voice button.
        val recognizer = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        shadowOf(app.app.packageManager).addResolveInfoForIntent(recognizer, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.example.speech"; name = "Recognizer" }
        })
        val search = search(app)
        val voice = search.findViewById<View>(R.id.btnVoiceSearch)
        waitFor(app) { voice.isShown }
        voice.performClick()
        // The request is captured here, and receiveResult with the same intent delivers the answer
        // to the screen's result handling.
        val asked = shadowOf(search).nextStartedActivityForResult
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.action)
        // The recognizer answers as it would for a rider saying "Prospekt Mira".
        shadowOf(search).receiveResult(asked.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("Prospekt Mira")))
        waitFor(app) { shows(app, search, "Prospekt Mira, 1") }
        // The recognised phrase is placed in the search bar as the query.
        assertEquals("Prospekt Mira", search.findViewById<EditText>(R.id.search_bar).text.toString())
    }

    @Test
    fun showsTheDriversNearThePickUp() {
        // The pick-up is passed as the previous address, around which drivers are shown.
        val pickUp = RoutePointResponse(name = "Tverskaya ulitsa", house = "1", cityId = 1, latitude = 55.7571, longitude = 37.6143)
        val search = search(app) {
            putExtra("extraShowNearDrivers", true)
            putExtra("extraPreviousAddress", pickUp)
            putExtra("extraAddressesListVisible", false)
        }
        val map = find(search.window.decorView) { it is MapView } as MapView
        // The cars of the server replacement around the centre of Moscow come up as markers.
        waitFor(app) {
            (0 until map.layers.count()).any { i ->
                val source = (map.layers.get(i) as? VectorLayer)?.dataSource as? LocalVectorDataSource
                // Every vector layer's local source is scanned. An element counts as a driver when
                // its META_MARKER_DRIVER_ID metadata is a positive long.
                source != null && (0 until source.all.size().toInt()).any { source.all.get(it).getMetaDataElement("META_MARKER_DRIVER_ID").long > 0 }
            }
        }
    }
}
