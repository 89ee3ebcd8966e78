package com.priravik.priravik.feature.edittrip

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.priravik.base.R
import com.priravik.priravik.RunningApp
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import com.priravik.priravik.feature.trip.TripJobs.call
import com.priravik.priravik.feature.trip.TripJobs.openTrip
import com.priravik.priravik.feature.trip.TripJobs.order
import com.priravik.priravik.feature.trip.TripJobs.shows
import com.priravik.priravik.feature.trip.TripJobs.tap
import com.priravik.priravik.feature.trip.TripJobs.waitFor
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.ui.adapters.RoutePointAdapter
import com.priravik.priravik.ui.widgets.PriceTextAccentButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job D05: changing an active order from its trip screen, against the server replacement. */
@RunWith(RobolectricTestRunner::class)
class EditTripTest {
    private val app = RunningApp()

    @After
    fun stop() = app.stop()

    /** The rider opens the trip of a new order and taps "edit"; the edit screen shows the order and its price. */
    private fun editScreen(): Pair<EditTripActivity, Long> {
        val (trip, id) = openTrip(app)
        trip.binding.fabEdit.performClick()
        val edit = app.open(app.next(trip)!!) as EditTripActivity
        waitFor(app) { !edit.price().priceTitleText.isNullOrBlank() }
        return edit to id
    }

    private fun EditTripActivity.price() = findViewById<PriceTextAccentButton>(R.id.bPrice)

    private fun EditTripActivity.route() = findViewById<RecyclerView>(R.id.list_route).adapter as RoutePointAdapter

    /** The rider taps Save on the price button. */
    private fun save(edit: EditTripActivity) {
        edit.price().clickSection(1)
        app.idle()
    }

    @Test
    fun d05ChangesTheDestinationAndTheMeetPointOfTheOrder() {
        val (edit, id) = editScreen()
        // The rider taps the destination and picks another address on the address search screen.
        edit.route().mCallbacks.onItemClick(1, "", null)
        val search = shadowOf(edit).nextStartedActivityForResult
        assertEquals(AddressSearchActivity::class.java.name, search.intent.component!!.className)
        val address = Gson().fromJson(call(app, "GET", "GetMyLocation", mapOf("lat" to "55.7520", "lon" to "37.5925")),
            RoutePointResponse::class.java)
        shadowOf(edit).receiveResult(search.intent, Activity.RESULT_OK, Intent().putExtra("address", address).putExtra("point", 1))
        // The meet point sheet answers for the pick-up.
        edit.meetPointSelected(0, "Entrance 2", null, null)
        waitFor(app) { !edit.price().isLoaderVisible && !edit.price().priceTitleText.isNullOrBlank() }
        save(edit)
        waitFor(app) { edit.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        val changed = order(app, id)
        assertEquals(address.latitude!!, changed.route.last().lat, 1e-6)
        assertEquals("Entrance 2", changed.route.first().rem)
    }

    @Test
    fun anOrderWithoutItsPickUpIsNotSavedAndTheScreenSaysWhy() {
        val (edit, id) = editScreen()
        val before = order(app, id).route
        edit.route().mCallbacks.onDeleteClick(0)
        app.idle()
        tap(edit, edit.getString(R.string.Yes).uppercase())
        waitFor(app) { edit.editTripPresenter.getStatus()!!.routeEx[0] == null }
        save(edit)
        waitFor(app) { shows(app, edit, edit.getString(R.string.SelectPointOfDepartureMsg)) }
        assertFalse(edit.isFinishing)
        assertEquals(before, order(app, id).route)
    }

    /** The options are checked before saving: an empty required one shows its own text, a value out of range its limits. */
    @Test
    fun optionsThatAreRequiredOrOutOfRangeStopTheSave() {
        val (edit, _) = editScreen()
        val status = edit.editTripPresenter.getStatus()!!
        status.services = listOf(Option(optionId = 90, name = "Porch", type = "string", required = "Say which porch"))
        save(edit)
        waitFor(app) { shows(app, edit, "Say which porch") }
        val bags = Option(optionId = 91, name = "Bags", type = "integer", value = "12", min = "1", max = "5")
        status.services = listOf(bags)
        save(edit)
        waitFor(app) { shows(app, edit, bags.getMinMaxError(edit)) }
        assertFalse(edit.isFinishing)
    }

    /** The edit screen of an order whose driver is on the way. */
    private fun editScreenWithADriver(): Pair<EditTripActivity, Long> {
        val (trip, id) = openTrip(app)
        repeat(20) { if (order(app, id).code != "DRIVER_SET") app.server.advance(10) }
        waitFor(app) { trip.tripPresenter.getStatus()?.statusCode == "DRIVER_SET" }
        trip.binding.fabEdit.performClick()
        val edit = app.open(app.next(trip)!!) as EditTripActivity
        waitFor(app) { edit.editTripPresenter.getStatus() != null && !edit.price().priceTitleText.isNullOrBlank() }
        return edit to id
    }

    /** With a driver on the way, a route change asks first: Cancel leaves the stops, Ok goes on to the new address. */
    @Test
    fun d05ARouteChangeWithADriverIsConfirmedFirst() {
        val (edit, id) = editScreenWithADriver()
        val warning = edit.editTripPresenter.getStatus()!!.pointEditingAlert!!
        // The screens started for a result before this one (the trip screen, this screen) are set aside.
        while (shadowOf(edit).nextStartedActivityForResult != null) Unit
        val before = edit.editTripPresenter.getStatus()!!.routeEx.map { it?.latitude }
        edit.route().mCallbacks.onItemClick(1, "", null)
        waitFor(app) { shows(app, edit, warning) }
        tap(edit, edit.getString(R.string.Cancel))
        app.idle()
        assertNull(shadowOf(edit).nextStartedActivityForResult)
        assertEquals(before, edit.editTripPresenter.getStatus()!!.routeEx.map { it?.latitude })

        edit.route().mCallbacks.onItemClick(1, "", null)
        waitFor(app) { shows(app, edit, warning) }
        tap(edit, edit.getString(R.string.Ok))
        app.idle()
        val search = shadowOf(edit).nextStartedActivityForResult
        assertEquals(AddressSearchActivity::class.java.name, search.intent.component!!.className)
        val address = Gson().fromJson(call(app, "GET", "GetMyLocation", mapOf("lat" to "55.7520", "lon" to "37.5925")),
            RoutePointResponse::class.java)
        shadowOf(edit).receiveResult(search.intent, Activity.RESULT_OK, Intent().putExtra("address", address).putExtra("point", 1))
        waitFor(app) { !edit.price().isLoaderVisible && !edit.price().priceTitleText.isNullOrBlank() }
        save(edit)
        waitFor(app) { edit.isFinishing }
        assertEquals(address.latitude!!, order(app, id).route.last().lat, 1e-6)
    }

    /** Once a driver is on the way, the pick-up, the tariff and the time stay as they are. */
    @Test
    fun aFoundCarLocksThePickUpAndTheTime() {
        val (edit, _) = editScreenWithADriver()
        edit.route().mCallbacks.onItemClick(0, "", null)
        app.idle()
        // The last screen started for a result is still this one (the trip screen opened it): no address search.
        assertEquals(EditTripActivity::class.java.name, shadowOf(edit).nextStartedActivityForResult?.intent?.component?.className)
        assertFalse(edit.findViewById<android.view.View>(R.id.time_layout).isEnabled)
    }
}
