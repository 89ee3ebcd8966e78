package com.priravik.priravik.feature.main

import android.content.Intent
import android.view.View
import com.priravik.base.R
import com.priravik.priravik.RunningApp
import com.priravik.priravik.feature.main.MainTabs.main
import com.priravik.priravik.feature.main.MainTabs.tab
import com.priravik.priravik.feature.main.menu.MenuFragment
import com.priravik.priravik.feature.notifications.NotificationsActivity
import com.priravik.priravik.feature.other.web.WebViewFragment
import com.priravik.priravik.feature.trip.TripJobs.shows
import com.priravik.priravik.feature.trip.TripJobs.tap
import com.priravik.priravik.feature.trip.TripJobs.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** C17: the side menu tab of the main screen, against the server replacement. */
@RunWith(RobolectricTestRunner::class)
class MenuTabTest {
    private val app = RunningApp()

    @After
    fun stop() = app.stop()

    @Test
    fun c17ShowsTheProfileAndOpensItsItems() {
        val main = main(app)
        tab<MenuFragment>(app, main, R.id.navigation_menu)
        // The header shows the rider's phone; the server's links stand among the items.
        waitFor(app) { shows(app, main, "900") && shows(app, main, "Support") }

        main.findViewById<View>(R.id.call_center).performClick()
        val dial = app.next(main)!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+78000000000", dial.data.toString().replace("%2B", "+"))

        main.findViewById<View>(R.id.notifications).performClick()
        assertEquals(NotificationsActivity::class.java.name, app.next(main)!!.component?.className)

        tap(main, "Support")
        // The tabs' navigator keeps the first tab as the controller's destination; the page opens in the container.
        waitFor(app) { main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.childFragmentManager.primaryNavigationFragment is WebViewFragment }
    }
}
