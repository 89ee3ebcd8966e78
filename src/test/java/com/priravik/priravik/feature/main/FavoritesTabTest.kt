/*
 * Exercises the favourites tab against the server replacement. Favourites are saved on the server
 * before the main screen opens. A route favourite fills the whole order route, while an address
 * favourite asks which stop it replaces. Reordering and clearing history are checked on the
 * server's account.
 */
package com.priravik.priravik.feature.main

import android.content.pm.ShortcutManager
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.RunningApp
import com.priravik.priravik.feature.main.MainTabs.account
import com.priravik.priravik.feature.main.MainTabs.main
import com.priravik.priravik.feature.main.MainTabs.saveFavorite
import com.priravik.priravik.feature.main.MainTabs.tab
import com.priravik.priravik.feature.main.favorites.FavoritesFragment
import com.priravik.priravik.feature.main.MainTabs.orderPresenter
import com.priravik.priravik.feature.main.order.OrderFragment
import com.priravik.priravik.feature.main.order.order
import com.priravik.priravik.feature.trip.TripJobs
import com.priravik.priravik.feature.trip.TripJobs.shows
import com.priravik.priravik.feature.trip.TripJobs.tap
import com.priravik.priravik.feature.trip.TripJobs.waitFor
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** C14: the favourites tab of the main screen, against the server replacement. */
@RunWith(RobolectricTestRunner::class)
class FavoritesTabTest {
    private val app = RunningApp()

    @After
    fun stop() = app.stop()

    /**
     * Reading the order switches to the order tab, so every call also moves the screen there.
     */
    private fun order(main: MainActivityV2) = tab<OrderFragment>(app, main, R.id.navigation_order).orderPresenter.order

    @Test
    fun c14ASavedRouteFillsTheOrderAndAnAddressTheStopPicked() {
        app.logIn(TripJobs.PHONE)
        saveFavorite(app, "To the station")
        // Passing only start coordinates replaces the default route entirely, which makes this an
        // address favourite with no end.
        saveFavorite(app, "Gym", mapOf("startLatitude" to 55.7522, "startLongitude" to 37.6156))
        val main = main(app)
        tab<FavoritesFragment>(app, main, R.id.navigation_favorites)
        waitFor(app) { shows(app, main, "To the station") && shows(app, main, "Gym") }
        // The launcher offers the favourites as shortcuts.
        assertTrue(app.app.getSystemService(ShortcutManager::class.java).dynamicShortcuts.any { it.shortLabel == "To the station" })

        tap(main, "To the station")
        // Both stops being filled means the route favourite has been applied.
        waitFor(app) { order(main).routePoints.filterNotNull().size == 2 }
        // This is the destination before the address favourite is used, kept to show later that it
        // really changed.
        val end = order(main).routePoints[1]!!

        // An address favourite asks which stop of the route it replaces.
        tab<FavoritesFragment>(app, main, R.id.navigation_favorites)
        waitFor(app) { shows(app, main, "Gym") } // the tab lists its favourites again once shown
        tap(main, "Gym")
        var points: RecyclerView? = null
        waitFor(app) {
            // Any part of this chain may still be null while the dialog opens; the wait needs at
            // least two rows so that the second one can be tapped.
            points = (main.supportFragmentManager.findFragmentByTag("specify_point") as DialogFragment?)?.dialog?.findViewById(R.id.rvPoints)
            (points?.childCount ?: 0) > 1
        }
        points!!.getChildAt(1).performClick()
        // The expected latitude is the first point of the Gym template's Route as the server
        // stores it.
        val gym = account(app).templates.first { it.get("Name").asString == "Gym" }.getAsJsonArray("Route")[0].asJsonObject.get("Latitude").asDouble
        waitFor(app) { order(main).routePoints[1]?.latitude == gym }
        assertTrue(end.latitude != gym)
    }

    @Test
    fun c14MovesAFavouriteAndClearsTheAddressHistory() {
        app.logIn(TripJobs.PHONE)
        val first = saveFavorite(app, "To the station")
        val second = saveFavorite(app, "To the square", TripJobs.ROUTE + ("endLatitude" to 55.7539) + ("endLongitude" to 37.6208))
        // An order is placed before the screen opens, and the tab is then expected to offer
        // clearing the history.
        TripJobs.order(app)
        val main = main(app)
        val favorites = tab<FavoritesFragment>(app, main, R.id.navigation_favorites)
        waitFor(app) { shows(app, main, "To the square") && shows(app, main, main.getString(R.string.clear_history)) }

        // The second favourite is dropped on the first place; the list answers taps again once the move is done.
        favorites.onTemplateChanged(second, 0)
        // Sorting the server's templates by Position must give the second id before the first, and
        // the refresh view must be enabled again before the next tap.
        waitFor(app) {
            account(app).templates.sortedBy { it.get("Position").asInt }.map { it.get("ID").asInt } == listOf(second, first) &&
                main.findViewById<View>(R.id.favorite_refresh).isEnabled
        }

        tap(main, main.getString(R.string.clear_history))
        waitFor(app) { shows(app, main, main.getString(R.string.clear_history_addresses)) }
        tap(main, main.getString(R.string.Yes))
        // Clearing is complete once the server's address history is empty and the clear entry is
        // gone from the screen.
        waitFor(app) { account(app).history.isEmpty() && !shows(app, main, main.getString(R.string.clear_history)) }
    }
}
