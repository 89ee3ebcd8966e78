package com.priravik.priravik.feature.template

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.priravik.base.R
import com.priravik.priravik.RunningApp
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.main.MainTabs.account
import com.priravik.priravik.feature.main.MainTabs.main
import com.priravik.priravik.feature.main.MainTabs.saveFavorite
import com.priravik.priravik.feature.main.MainTabs.tab
import com.priravik.priravik.feature.main.favorites.FavoritesFragment
import com.priravik.priravik.feature.trip.TripJobs
import com.priravik.priravik.feature.trip.TripJobs.shows
import com.priravik.priravik.feature.trip.TripJobs.tap
import com.priravik.priravik.feature.trip.TripJobs.waitFor
import com.priravik.priravik.struct.RoutePointResponse
import java.util.Locale
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** C15: a favourite route edited and deleted, a new address saved, from the favourites tab. */
@RunWith(RobolectricTestRunner::class)
// The jobs that still fail (see the report); the passing ones stand in src/test/java under the same name.
class TemplateScreensTest {
    private val app = RunningApp()

    @After
    fun stop() = app.stop()

    private fun names() = account(app).templates.map { it.get("Name").asString }

    /** The favourites tab, showing the rider's favourite of this name. */
    private fun favorites(name: String): MainActivityV2 {
        app.logIn(TripJobs.PHONE)
        saveFavorite(app, name)
        val main = main(app)
        tab<FavoritesFragment>(app, main, R.id.navigation_favorites)
        waitFor(app) { shows(app, main, name) }
        return main
    }

    /** The row's button opens the favourite's editor. */
    private fun edit(main: MainActivityV2): AddOrEditTemplateActivity {
        main.findViewById<RecyclerView>(R.id.favorites).getChildAt(0).findViewById<View>(R.id.favorite_action).performClick()
        return app.open(app.next(main)!!) as AddOrEditTemplateActivity
    }

    @Test
    fun c15DeletesAFavouriteRoute() {
        val screen = edit(favorites("To the station"))
        waitFor(app) { screen.findViewById<EditText>(R.id.name_ride).text.isNotEmpty() }
        shadowOf(screen).clickMenuItem(R.id.delete)
        waitFor(app) { shows(app, screen, screen.getString(R.string.delete_ride_from_favorites)) }
        tap(screen, screen.getString(R.string.Ok))
        waitFor(app) { names().isEmpty() && screen.isFinishing }
    }
}
