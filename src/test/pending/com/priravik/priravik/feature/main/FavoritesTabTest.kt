package com.priravik.priravik.feature.main

import android.content.pm.ShortcutManager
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
// The jobs that still fail (see the report); the passing ones stand in src/test/java under the same name.
class FavoritesTabTest {
    private val app = RunningApp()

    @After
    fun stop() = app.stop()

    private fun order(main: MainActivityV2) = tab<OrderFragment>(app, main, R.id.navigation_order).orderPresenter.order

    @Test
    fun c14MovesAFavouriteAndClearsTheAddressHistory() {
        app.logIn(TripJobs.PHONE)
        val first = saveFavorite(app, "To the station")
        val second = saveFavorite(app, "To the square", TripJobs.ROUTE + ("endLatitude" to 55.7539) + ("endLongitude" to 37.6208))
        TripJobs.order(app)
        val main = main(app)
        val favorites = tab<FavoritesFragment>(app, main, R.id.navigation_favorites)
        waitFor(app) { shows(app, main, "To the square") && shows(app, main, main.getString(R.string.clear_history)) }

        // The second favourite is dropped on the first place.
        favorites.onTemplateChanged(second, 0)
        waitFor(app) { account(app).templates.sortedBy { it.get("Position").asInt }.map { it.get("ID").asInt } == listOf(second, first) }

        tap(main, main.getString(R.string.clear_history))
        waitFor(app) { shows(app, main, main.getString(R.string.clear_history_addresses)) }
        tap(main, main.getString(R.string.Yes))
        waitFor(app) { account(app).history.isEmpty() && !shows(app, main, main.getString(R.string.clear_history)) }
    }
}
