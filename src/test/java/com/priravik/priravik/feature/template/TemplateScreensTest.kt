/*
 * Drives the favourites tab of a running app through three flows: renaming a favourite route,
 * adding a new address, and deleting one route and one address. The tests seed favourites on the
 * server, open the tab, tap a row or the add button to reach its editor, then act on that editor.
 * Each test ends by waiting until the server's templates for the account match and the editor is
 * finishing, so the result is checked on the server, not on the screen.
 */
package com.priravik.priravik.feature.template

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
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
import com.priravik.priravik.feature.trip.TripJobs.find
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
class TemplateScreensTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own app and server.
     */
    private val app = RunningApp()

    @After
    fun stop() = app.stop()

    /**
     * Reads the server-side account, in the account's own order; the tests compare it with a whole
     * list, so an extra or duplicate template fails them.
     */
    private fun names() = account(app).templates.map { it.get("Name").asString }

    /** The favourites tab, showing the rider's favourite of this name. */
    private fun favorites(name: String): MainActivityV2 {
        // The login comes first so the favourite is saved to this rider's account before the main
        // screen loads it.
        app.logIn(TripJobs.PHONE)
        saveFavorite(app, name)
        val main = main(app)
        tab<FavoritesFragment>(app, main, R.id.navigation_favorites)
        // Waits until the row is on screen, because edit only searches rows the list has already
        // laid out.
        waitFor(app) { shows(app, main, name) }
        return main
    }

    /** The button of the favourite's row opens its editor. */
    private fun edit(main: MainActivityV2, name: String): Activity {
        val list = main.findViewById<RecyclerView>(R.id.favorites)
        // Only attached children are searched, and the text must equal the name exactly; if no row
        // matches, first throws.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { find(it) { v -> v is TextView && v.text.toString() == name } != null }
        row.findViewById<View>(R.id.favorite_action).performClick()
        // The row's button started the editor; its Intent is taken from the main screen and
        // launched.
        return app.open(app.next(main)!!)
    }

    @Test
    fun c15RenamesAFavouriteRoute() {
        val screen = edit(favorites("To the station"), "To the station")
        val name = screen.findViewById<EditText>(R.id.name_ride)
        // Waits for the editor to load the saved name, so a late load cannot overwrite the new
        // text.
        waitFor(app) { name.text.toString() == "To the station" }
        name.setText("Home")
        // tap matches by containment, so the label is passed upper-cased with the default locale.
        tap(screen, screen.getString(R.string.Save).uppercase(Locale.getDefault()))
        // A list of exactly "Home" shows the rename replaced the route rather than adding a second
        // one.
        waitFor(app) { names() == listOf("Home") && screen.isFinishing }
    }

    @Test
    fun c15SavesANewAddressOnceItsNameAndAddressAreGiven() {
        // No login and no seeded favourite here: the account starts with no templates.
        val main = main(app)
        tab<FavoritesFragment>(app, main, R.id.navigation_favorites)
        main.findViewById<View>(R.id.fab_add_address).performClick()
        val screen = app.open(app.next(main)!!) as AddAddressActivity
        val save = screen.getString(R.string.AddToFavorites).uppercase(Locale.getDefault())
        waitFor(app) { shows(app, screen, save) }
        tap(screen, save)
        // A save with neither name nor address must show this message instead of saving.
        waitFor(app) { shows(app, screen, screen.getString(R.string.specify_favorite_name_and_address)) }

        // The rider picks the address on the address search screen and names it.
        screen.findViewById<RecyclerView>(R.id.list_route).getChildAt(0).performClick()
        // The row click started the address search for a result; it is captured so that it can be
        // answered.
        val search = shadowOf(screen).nextStartedActivityForResult
        // The address is the server's GetMyLocation reply for these coordinates, parsed as the
        // search screen's result type.
        val address = Gson().fromJson(TripJobs.call(app, "GET", "GetMyLocation", mapOf("lat" to "55.7522", "lon" to "37.6156")), RoutePointResponse::class.java)
        // Hands the result back as if the search screen had returned the chosen address.
        shadowOf(screen).receiveResult(search.intent, Activity.RESULT_OK, Intent().putExtra("address", address))
        screen.findViewById<EditText>(R.id.address_name).setText("Gym")
        // The save button takes one tap a second.
        repeat(6) { app.idle() }
        tap(screen, save)
        waitFor(app) { names() == listOf("Gym") && screen.isFinishing }
    }

    @Test
    fun c15DeletesAFavouriteRouteAndASavedAddress() {
        app.logIn(TripJobs.PHONE)
        // The address favourite is saved before favorites logs in again and adds the route, so
        // both rows appear in the tab.
        saveFavorite(app, "Gym", mapOf("startLatitude" to 55.7522, "startLongitude" to 37.6156))
        val main = favorites("To the station")
        waitFor(app) { shows(app, main, "Gym") }
        // Pairs each favourite with the confirmation text its editor must ask, one for a route and
        // one for an address.
        for ((name, question) in listOf("To the station" to R.string.delete_ride_from_favorites, "Gym" to R.string.delete_address_from_favorites)) {
            val screen = edit(main, name)
            // The editor for an address fills address_name and the one for a route fills
            // name_ride; waiting for it ensures delete acts on a loaded favourite.
            waitFor(app) { screen.findViewById<EditText>(if (name == "Gym") R.id.address_name else R.id.name_ride).text.isNotEmpty() }
            shadowOf(screen).clickMenuItem(R.id.delete)
            waitFor(app) { shows(app, screen, screen.getString(question)) }
            tap(screen, screen.getString(R.string.Ok))
            // Checks only that this name is gone, because the second favourite is still saved
            // after the first pass.
            waitFor(app) { name !in names() && screen.isFinishing }
        }
    }
}
