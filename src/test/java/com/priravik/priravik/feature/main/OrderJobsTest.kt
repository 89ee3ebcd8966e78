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

    @Test
    fun c01MainScreenShowsTheCityTheTabsAndTheActiveRideBadge() {
        app.logIn(TripJobs.PHONE)
        TripJobs.order(app)
        val main = main()
        TripJobs.waitFor(app) { "Moscow" in app.texts(main) }
        val tabs = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        assertEquals(listOf("Order", "Rides", "Favourites", "Menu", "Premium programme"),
            (0 until tabs.menu.size()).map { tabs.menu.getItem(it).title.toString() })
        TripJobs.waitFor(app) { tabs.getBadge(R.id.navigation_trips)?.number == 1 }
    }

    @Test
    fun c05TheFormTakesThePickUpFromTheLocationAndPricesTheRoute() {
        val main = main()
        val form = main.orderForm()
        TripJobs.waitFor(app) { form.orderPresenter.order.routePoints.firstOrNull() != null }
        pick(main, 1, address(55.7705, 37.5953))
        TripJobs.waitFor(app) { !form.binding.bPrice.priceTitleText.isNullOrBlank() }
    }

    /** The sheet the form opened under its tag; its dialog's content. */
    private fun sheet(main: MainActivityV2, tag: String): androidx.fragment.app.DialogFragment {
        // The form commits the sheet's transaction asynchronously.
        TripJobs.waitFor(app) { main.orderForm().parentFragmentManager.findFragmentByTag(tag) != null }
        return main.orderForm().parentFragmentManager.findFragmentByTag(tag) as androidx.fragment.app.DialogFragment
    }

    @Test
    fun c11APaymentMethodPickedInThePanelGoesIntoTheOrder() {
        val main = main()
        val form = main.orderForm()
        form.binding.actionPanel.paymentLayout.performClick()
        val list = sheet(main, "payment_methods").dialog!!.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvPayments)
        TripJobs.waitFor(app) { list.childCount > 1 }
        list.getChildAt(1).performClick()
        TripJobs.waitFor(app) { form.orderPresenter.order.paymentMethod?.name == "Personal account" }
    }

    @Test
    fun c12ThePriceButtonShowsTheBreakdown() {
        val main = main()
        val form = main.orderForm()
        TripJobs.waitFor(app) { form.orderPresenter.order.routePoints.firstOrNull() != null }
        pick(main, 1, address(55.7705, 37.5953))
        TripJobs.waitFor(app) { form.orderPresenter.calculateResponse?.hasPriceDetails() == true && !form.binding.bPrice.isLoaderVisible }
        form.binding.bPrice.clickSection(0)
        TripJobs.waitFor(app) { main.orderForm().parentFragmentManager.findFragmentByTag("price_details") != null }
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
    fun c10AnOrderForLaterKeepsThePickedTime() {
        val main = main()
        val form = main.orderForm()
        form.binding.actionPanel.timeLayout.performClick()
        tap(sheet(main, "fragment_dialog").dialog!!.window!!.decorView, "Ok")
        TripJobs.waitFor(app) { form.orderPresenter.order.date != null }
    }

    @Test
    fun c13WithoutADestinationTheFormAsksForIt() {
        val main = main()
        val form = main.orderForm()
        TripJobs.waitFor(app) { form.orderPresenter.order.routePoints.firstOrNull() != null }
        form.binding.bPrice.clickSection(1)
        TripJobs.waitFor(app) { app.texts(main).contains("Select the destination") }
    }

    @Test
    fun c13PlacingTheOrderCreatesItAndOpensTheTrip() {
        val main = main()
        val form = main.orderForm()
        TripJobs.waitFor(app) { form.orderPresenter.order.routePoints.firstOrNull() != null }
        pick(main, 1, address(55.7705, 37.5953))
        TripJobs.waitFor(app) { !form.binding.bPrice.priceTitleText.isNullOrBlank() }
        form.binding.bPrice.clickSection(1)
        val trip = app.next(main)!!
        assertEquals(TripActivity::class.java.name, trip.component?.className)
        val id = trip.getLongExtra("ride_id", -1)
        assertTrue(synchronized(app.server.state) { app.server.state.orders.containsKey(id) })
    }
}
