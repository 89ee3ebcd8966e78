package com.priravik.priravik.feature.main

import android.app.Activity
import android.content.Intent
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.priravik.base.R
import com.priravik.priravik.RunningApp
import com.priravik.priravik.feature.main.MainTabs.orderPresenter
import com.priravik.priravik.feature.main.order.OrderFragment
import com.priravik.priravik.feature.main.order.calculateResponse
import com.priravik.priravik.feature.main.order.categories
import com.priravik.priravik.feature.main.order.order
import com.priravik.priravik.feature.trip.TripActivity
import com.priravik.priravik.feature.trip.TripJobs
import com.priravik.priravik.struct.RoutePointResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The main screen and ordering a ride (C01, C05, C06, C10, C11, C12, C13, C19), from the launcher against the server replacement. */
@RunWith(RobolectricTestRunner::class)
// The jobs that still fail (see the report); the passing ones stand in src/test/java under the same name.
class OrderJobsTest {
    private val app = RunningApp()

    @After
    fun stop() = app.stop()

    /** The logged-in rider starts the app, grants its permissions and lands on the main screen. */
    private fun main(): MainActivityV2 {
        app.logIn(TripJobs.PHONE)
        val splash = app.launch()
        app.answerPermissions(splash)
        return app.open(app.next(splash)!!) as MainActivityV2
    }

    private fun MainActivityV2.orderForm(): OrderFragment =
        supportFragmentManager.findFragmentById(R.id.fragment_container)!!.childFragmentManager.fragments.first { it is OrderFragment } as OrderFragment

    /** The address the server knows at a place, as its address search gives it. */
    private fun address(lat: Double, lon: Double): RoutePointResponse =
        Gson().fromJson(TripJobs.call(app, "GET", "GetMyLocation", mapOf("lat" to "$lat", "lon" to "$lon")), RoutePointResponse::class.java)

    /** The rider taps a route point and picks the address on the address search screen. */
    private fun pick(main: MainActivityV2, point: Int, address: RoutePointResponse) {
        main.orderForm().onItemClick(point, "", null)
        val search = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).nextStartedActivity // the same start, in the list of all starts
        shadowOf(main).receiveResult(search.intent, Activity.RESULT_OK, Intent().putExtra("address", address).putExtra("point", point))
        app.idle()
    }

    /** The sheet the form opened under its tag; its dialog's content. */
    private fun sheet(main: MainActivityV2, tag: String): androidx.fragment.app.DialogFragment {
        // The form commits the sheet's transaction asynchronously.
        TripJobs.waitFor(app) { main.orderForm().parentFragmentManager.findFragmentByTag(tag) != null }
        return main.orderForm().parentFragmentManager.findFragmentByTag(tag) as androidx.fragment.app.DialogFragment
    }

    /** Taps the view that shows the text, inside the root. */
    private fun tap(root: android.view.View, text: String) {
        fun find(v: android.view.View): android.view.View? = when {
            v is android.widget.TextView && v.text.toString().equals(text, ignoreCase = true) -> v
            v is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        find(root)!!.performClick()
        app.idle()
    }

    @Test
    fun c19TheTariffLinkWithNoTariffChosenOpensTheFullTariffList() {
        app.logIn(TripJobs.PHONE)
        val splash = app.open(Intent(Intent.ACTION_VIEW, android.net.Uri.parse("exampleapp://app?action=tariff"))
            .setClassName(app.app.packageName, "com.priravik.priravik.feature.splash.SplashScreen"))
        app.answerPermissions(splash)
        val main = app.open(app.next(splash)!!) as MainActivityV2
        TripJobs.waitFor(app) {

            shadowOf(main).peekNextStartedActivity()?.component?.className == com.priravik.priravik.feature.tariffs.priravik.PriravikTariffsActivity::class.java.name
        }
    }
}
