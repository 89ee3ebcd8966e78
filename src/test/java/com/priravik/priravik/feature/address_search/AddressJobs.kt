package com.priravik.priravik.feature.address_search

import android.app.Activity
import android.content.Intent
import android.view.View
import com.carto.ui.MapView
import com.priravik.base.R
import com.priravik.priravik.RunningApp
import com.priravik.priravik.feature.trip.TripJobs.find
import com.priravik.priravik.feature.trip.TripJobs.waitFor
import com.priravik.priravik.struct.RoutePointResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.robolectric.Shadows.shadowOf

/** The address jobs' common steps (C02-C04): the started app, and the screens as their callers open them. */
object AddressJobs {
    const val PHONE = "79001234567"

    /**
     * The rider logs in and starts the app from the launcher; the splash has said hello once it
     * routes on. A screen opened then stays out of the splash's hellos still on the way (every
     * answered hello reaches the started screens as onAuth).
     */
    fun started(app: RunningApp) {
        app.logIn(PHONE)
        val splash = app.launch()
        app.answerPermissions(splash)
        assertNotNull(app.next(splash))
        val settled = System.currentTimeMillis() + 3000
        while (System.currentTimeMillis() < settled) app.idle()
    }

    /** The pick-up search as the order tab opens it (point 0 of a two-point route). */
    fun search(app: RunningApp, configure: Intent.() -> Unit = {}): AddressSearchActivity {
        started(app)
        val intent = Intent(app.app, AddressSearchActivity::class.java)
            .putExtra("extraPointIndex", 0).putExtra("extraNumberOfPoints", 2).apply(configure)
        val search = app.open(intent) as AddressSearchActivity
        // The screen sets itself up once its presenter has read the intent: then its map is there.
        waitFor(app) { find(search.window.decorView) { it is MapView } != null }
        return search
    }

    /**
     * The address the search screen hands back. Where the choice is first shown on the map, the
     * button under it confirms it, as a user would.
     */
    fun chosen(app: RunningApp, search: AddressSearchActivity): RoutePointResponse {
        if (!search.isFinishing) search.findViewById<View>(R.id.select_address).performClick()
        waitFor(app) { search.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)
        return shadowOf(search).resultIntent.getParcelableExtra("address")!!
    }
}
