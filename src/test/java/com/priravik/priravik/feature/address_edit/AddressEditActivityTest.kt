/*
 * Opens the street-refinement screen for route point 0, after AddressJobs.started has logged in
 * and settled the app, then drives it through its fields and Select. A house plus a meeting point
 * picked from the suggestion popup comes back as house and comment, with RESULT_OK. A street that
 * already has a house and coordinates comes back with its latitude. A house the server does not
 * know on the street keeps the screen open and shows the refusal message.
 */
package com.priravik.priravik.feature.address_edit

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import com.priravik.base.R
import com.priravik.priravik.RunningApp
import com.priravik.priravik.feature.address_search.AddressJobs
import com.priravik.priravik.feature.trip.TripJobs.find
import com.priravik.priravik.feature.trip.TripJobs.shows
import com.priravik.priravik.feature.trip.TripJobs.waitFor
import com.priravik.priravik.struct.RoutePointResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** C04: refining the pick-up street, as the address search opens it when the street has no house yet. */
@RunWith(RobolectricTestRunner::class)
class AddressEditActivityTest {
    private val app = RunningApp()

    @After
    fun stop() = app.stop()

    private fun edit(street: RoutePointResponse): AddressEditActivity {
        AddressJobs.started(app)
        // Point 0 is the pick-up, and the street travels as the parcelable "address" extra.
        val intent = Intent(app.app, AddressEditActivity::class.java).putExtra("point", 0).putExtra("address", street)
        // Idling here lets the screen finish setting up before a test touches its fields.
        return (app.open(intent) as AddressEditActivity).also { app.idle() }
    }

    @Test
    fun c04TakesTheHouseAndAMeetingPointSuggestedForIt() {
        val edit = edit(RoutePointResponse(pointId = 107, name = "Mezhdunarodnoye shosse", cityId = 1))
        edit.findViewById<EditText>(R.id.HouseNumber).setText("1")
        val entrance = edit.findViewById<EditText>(R.id.Entrance)
        // Focusing the entrance field is what brings up the suggestion popup.
        entrance.requestFocus()
        // The meeting points the server knows at house 1 (Sheremetyevo) come up under the field.
        waitFor(app) { shadowOf(app.app).latestPopupWindow?.isShowing == true }
        // The popup's content view is searched for its ListView. Item 0 is clicked with a view
        // taken from the adapter, as a tap would.
        val list = find(shadowOf(app.app).latestPopupWindow.contentView) { it is ListView } as ListView
        assertEquals("Terminal B, arrivals, exit 3", list.adapter.getItem(0))
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        assertEquals("Terminal B, arrivals, exit 3", entrance.text.toString())
        edit.findViewById<View>(R.id.Select).performClick()
        // Select finishes the screen asynchronously, so the result is read only once it is
        // finishing.
        waitFor(app) { edit.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        val address = shadowOf(edit).resultIntent.getParcelableExtra<RoutePointResponse>("address")!!
        assertEquals("1", address.house)
        // The chosen meeting point comes back as the address comment.
        assertEquals("Terminal B, arrivals, exit 3", address.comment)
    }

    @Test
    fun aStreetPointTakenAsItIsKeepsItsPlace() {
        val edit = edit(RoutePointResponse(pointId = 107, name = "Mezhdunarodnoye shosse", cityId = 1, house = "1",
            latitude = 55.9726, longitude = 37.4146))
        edit.findViewById<View>(R.id.Select).performClick()
        waitFor(app) { edit.isFinishing }
        val address = shadowOf(edit).resultIntent.getParcelableExtra<RoutePointResponse>("address")!!
        assertEquals(55.9726, address.latitude)
    }

    @Test
    fun aHouseTheStreetDoesNotHaveIsRefusedWithTheMessage() {
        val edit = edit(RoutePointResponse(pointId = 102, name = "Arbat", cityId = 1))
        edit.findViewById<EditText>(R.id.HouseNumber).setText("99")
        edit.findViewById<EditText>(R.id.Entrance).setText("2")
        edit.findViewById<View>(R.id.Select).performClick()
        // The refusal arrives asynchronously, so the test waits for the text before checking that
        // the screen is still open.
        waitFor(app) { shows(app, edit, "The address is not valid") }
        assertFalse(edit.isFinishing)
    }
}
