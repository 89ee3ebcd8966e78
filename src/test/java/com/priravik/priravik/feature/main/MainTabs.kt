package com.priravik.priravik.feature.main

import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.priravik.base.R
import com.priravik.priravik.RunningApp
import com.priravik.priravik.feature.main.order.OrderFragment
import com.priravik.priravik.feature.main.order.OrderPresenter
import com.priravik.priravik.feature.trip.TripJobs

/** The main screen's tabs for the favourites, trips and menu jobs (C14-C17). */
object MainTabs {
    /** The logged-in rider starts the app, grants its permissions and lands on the main screen. */
    fun main(app: RunningApp): MainActivityV2 {
        app.logIn(TripJobs.PHONE)
        val splash = app.launch()
        app.answerPermissions(splash)
        return app.open(app.next(splash)!!) as MainActivityV2
    }

    /** Taps the bottom tab and returns its fragment once it is shown. */
    inline fun <reified T : Fragment> tab(app: RunningApp, main: MainActivityV2, id: Int): T {
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = id
        var tab: T? = null
        TripJobs.waitFor(app) {
            tab = main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.childFragmentManager.fragments
                .firstOrNull { it is T && it.isResumed } as T?
            tab != null
        }
        return tab!!
    }

    /** A favourite saved on the server for the logged-in rider (a route, or an address without "end"); its id. */
    fun saveFavorite(app: RunningApp, name: String, route: Map<String, Any?> = TripJobs.ROUTE): Int =
        Gson().fromJson(TripJobs.call(app, "POST", "TemplateSetPost", body = route + ("name" to name)), Map::class.java)["ID"]
            .toString().toDouble().toInt()

    /** The order form's presenter: the form keeps it protected (its injector sets it from the same package). */
    val OrderFragment.orderPresenter: OrderPresenter
        get() = OrderFragment::class.java.getDeclaredField("orderPresenter").apply { isAccessible = true }.get(this) as OrderPresenter

    fun account(app: RunningApp) = synchronized(app.server.state) { app.server.state.accounts[TripJobs.PHONE]!! }
}
