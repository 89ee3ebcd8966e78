/*
 * Drives the city picker against the server replacement. Each test reaches the Russian city list
 * through the shared helper, then either picks a city or types a search and waits for the filtered
 * list.
 */
package com.priravik.priravik.feature.cities

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import com.priravik.base.R
import com.priravik.priravik.RunningApp
import com.priravik.priravik.feature.address_search.AddressJobs
import com.priravik.priravik.feature.trip.TripJobs.shows
import com.priravik.priravik.feature.trip.TripJobs.tap
import com.priravik.priravik.feature.trip.TripJobs.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** C02: the city picker, as the main screen's city button opens it. */
@RunWith(RobolectricTestRunner::class)
class CitiesActivityTest {
    /**
     * Each test gets its own app because JUnit creates a new instance per test method, and stop
     * releases it after each one.
     */
    private val app = RunningApp()

    @After
    fun stop() = app.stop()

    /** The picker with Russia's cities listed (picking the country first where the device names none). */
    private fun russianCities(): CitiesActivity {
        AddressJobs.started(app)
        val cities = app.open(Intent(app.app, CitiesActivity::class.java)) as CitiesActivity
        // The picker may open on the city list or on a country list, so this wait accepts either
        // one, and Russia is tapped only when no city is shown yet.
        waitFor(app) { shows(app, cities, "Saint Petersburg") || shows(app, cities, "Russia") }
        if (!shows(app, cities, "Saint Petersburg")) tap(cities, "Russia")
        waitFor(app) { shows(app, cities, "Saint Petersburg") }
        return cities
    }

    private fun search(cities: CitiesActivity, text: String) = cities.findViewById<EditText>(R.id.search_bar).setText(text)

    @Test
    fun c02ChoosesTheCityAndTheSessionMovesThere() {
        val cities = russianCities()
        tap(cities, "Saint Petersburg")
        waitFor(app) { cities.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(cities).resultCode)
        // The city id is read from the server's account while holding the server state's lock, the
        // same lock taken everywhere else around that state.
        assertEquals(2, synchronized(app.server.state) { app.server.state.accounts[AddressJobs.PHONE]!!.cityId })
    }

    @Test
    fun aCityTypedInTheOtherKeyboardLayoutIsStillFound() {
        val cities = russianCities()
        // "Moscow" typed with the Russian layout on.
        search(cities, "Ьщысщц")
        // Requiring Saint Petersburg to drop out shows that the list was filtered and is not just
        // still complete.
        waitFor(app) { shows(app, cities, "Moscow") && !shows(app, cities, "Saint Petersburg") }
    }

    @Test
    fun anUnknownCitySaysNothingFound() {
        val cities = russianCities()
        search(cities, "Zzyzx")
        waitFor(app) { shows(app, cities, "Nothing found") }
        assertFalse(shows(app, cities, "Moscow"))
    }
}
