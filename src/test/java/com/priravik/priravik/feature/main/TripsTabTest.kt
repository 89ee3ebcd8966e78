/*
 * Drives the trips tab of the main screen as a user would. A helper logs the rider in, creates an
 * order on the server replacement and cancels it there, then opens the tab and waits for that
 * order's single row. Both tests start from that row: tapping it must start the trip screen for
 * the same order id, and its popup menu either repeats the order into the order form or deletes it
 * once the confirmation is accepted. JUnit builds a new instance per test, so each test gets its
 * own RunningApp, and the @After method stops it.
 */
package com.priravik.priravik.feature.main

import android.view.MenuItem
import android.view.View
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.RunningApp
import com.priravik.priravik.feature.main.MainTabs.main
import com.priravik.priravik.feature.main.MainTabs.tab
import com.priravik.priravik.feature.main.MainTabs.orderPresenter
import com.priravik.priravik.feature.main.order.OrderFragment
import com.priravik.priravik.feature.main.order.order
import com.priravik.priravik.feature.main.trips.TripsFragment
import com.priravik.priravik.feature.trip.TripActivity
import com.priravik.priravik.feature.trip.TripJobs
import com.priravik.priravik.feature.trip.TripJobs.shows
import com.priravik.priravik.feature.trip.TripJobs.tap
import com.priravik.priravik.feature.trip.TripJobs.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** C16: the trips tab (history and active orders) of the main screen, against the server replacement. */
@RunWith(RobolectricTestRunner::class)
class TripsTabTest {
    private val app = RunningApp()

    @After
    fun stop() = app.stop()

    /** The rider's cancelled order: the only row of the trips tab. */
    private fun finishedTrip(): Triple<MainActivityV2, View, Long> {
        app.logIn(TripJobs.PHONE)
        val id = TripJobs.order(app)
        // Cancelling on the server before the main screen opens means the tab loads the order as a
        // finished one, with the dots menu that the later steps use.
        TripJobs.call(app, "GET", "OrderCancelEx", mapOf("orderId" to "$id"))
        val main = main(app)
        tab<TripsFragment>(app, main, R.id.navigation_trips)
        val list = main.findViewById<RecyclerView>(R.id.trips)
        // Both conditions are needed: a row can be laid out before its binding has added the dots
        // view, and pick() clicks that view.
        waitFor(app) { list.childCount == 1 && list.getChildAt(0).findViewById<View>(R.id.dots) != null }
        return Triple(main, list.getChildAt(0), id)
    }

    /** The row's menu item, as a user picks it. */
    private fun pick(row: View, item: Int) {
        row.findViewById<View>(R.id.dots).performClick()
        app.idle()
        // The row's menu is AndroidX's PopupMenu: a list in a popup window.
        val list = TripJobs.find(shadowOf(app.app).latestPopupWindow.contentView) { it is ListView } as ListView
        // The menu's position is looked up by item id rather than fixed, so reordering the menu's
        // items does not break the test; first() throws if no item has the id.
        list.performItemClick(null, (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).itemId == item }, 0)
    }

    @Test
    fun c16OpensATripAndOrdersItAgain() {
        val (main, row, id) = finishedTrip()
        row.performClick()
        val trip = app.next(main)!!
        assertEquals(TripActivity::class.java.name, trip.component?.className)
        // The -1 default makes a missing extra fail the comparison instead of passing silently.
        assertEquals(id, trip.getLongExtra("ride_id", -1))

        pick(row, R.id.repeat)
        // Switching tabs returns the order form, whose presenter's order is where the repeated
        // route should arrive.
        val order = tab<OrderFragment>(app, main, R.id.navigation_order).orderPresenter.order
        val route = TripJobs.order(app, id).route
        // Null entries in routePoints are dropped before comparing, and only latitudes are matched
        // against the server's stored route, in order.
        waitFor(app) { order.routePoints.filterNotNull().map { it.latitude } == route.map { it.lat } }
    }

    @Test
    fun c16DeletesATripFromTheHistory() {
        val (main, row, id) = finishedTrip()
        pick(row, R.id.delete)
        // The delete item asks first; nothing is sent until the Yes button is tapped.
        waitFor(app) { shows(app, main, main.getString(R.string.Yes)) }
        tap(main, main.getString(R.string.Yes))
        // The server flag and the on-screen message are awaited together, so the test passes only
        // once the deletion reached the server and the user was told.
        waitFor(app) { TripJobs.order(app, id).deleted && shows(app, main, main.getString(R.string.ride_deleted_from_history)) }
    }
}
