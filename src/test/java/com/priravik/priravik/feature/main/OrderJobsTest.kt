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

/** The main screen and ordering a ride (C01, C05 to C13), from the launcher against the server replacement. */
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

    /** The form once it has the pick-up from the location, with Belorussky station picked as the destination. */
    private fun routeToTheStation(main: MainActivityV2): OrderFragment {
        val form = main.orderForm()
        TripJobs.waitFor(app) { form.orderPresenter.order.routePoints.firstOrNull() != null }
        pick(main, 1, address(55.7705, 37.5953))
        return form
    }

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
        val form = routeToTheStation(main)
        TripJobs.waitFor(app) { !form.binding.bPrice.priceTitleText.isNullOrBlank() }
        // The price stands on the button where the user sees it.
        assertTrue(form.binding.bPrice.findViewById<android.view.View>(R.id.tvPriceTitle).isShown)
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
        val form = routeToTheStation(main)
        TripJobs.waitFor(app) { form.orderPresenter.calculateResponse?.hasPriceDetails() == true && !form.binding.bPrice.isLoaderVisible }
        form.binding.bPrice.clickSection(0)
        TripJobs.waitFor(app) { main.orderForm().parentFragmentManager.findFragmentByTag("price_details") != null }
    }

    /** The view that shows the text inside the root, or the row it stands in (its nearest clickable parent). */
    private fun row(root: android.view.View, text: String): android.view.View? {
        var view = TripJobs.find(root) { it is android.widget.TextView && it.isShown && it.text.toString().equals(text, ignoreCase = true) }
        while (view != null && !view.isClickable) view = view.parent as? android.view.View
        return view
    }

    /** Taps the view that shows the text, inside the root, once it shows. */
    private fun tap(root: android.view.View, text: String) {
        TripJobs.waitFor(app) { row(root, text) != null }
        assertTrue("no \"$text\" to tap", row(root, text)!!.performClick())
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
        routeToTheStation(main)
        placeOrder(main)
    }

    /** The second that the rider takes to type (a button takes one tap a second). */
    private fun typing() = shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))

    /** The order the rider places from the form: the trip screen opens and the server holds it. */
    private fun placeOrder(main: MainActivityV2): server.Order {
        val form = main.orderForm()
        TripJobs.waitFor(app) { !form.binding.bPrice.priceTitleText.isNullOrBlank() && !form.binding.bPrice.isLoaderVisible }
        form.binding.bPrice.clickSection(1)
        val trip = app.next(main)!!
        assertEquals(TripActivity::class.java.name, trip.component?.className)
        return TripJobs.order(app, trip.getLongExtra("ride_id", -1))
    }

    /** The rider taps the category in the form's strip and the tariff in its sheet. */
    private fun chooseTariff(main: MainActivityV2, category: String, tariff: String): android.view.View {
        tap(main.window.decorView, category)
        val sheet = sheet(main, "fragment_dialog").dialog!!.window!!.decorView
        tap(sheet, tariff)
        return sheet
    }

    @Test
    fun c06ATariffPickedInTheSheetGoesIntoTheOrderAndItsDescriptionOpens() {
        // The device has a WebView, which the description needs.
        shadowOf(app.app.packageManager).setSystemFeature(android.content.pm.PackageManager.FEATURE_WEBVIEW, true)
        val main = main()
        val form = main.orderForm()
        val sheet = chooseTariff(main, "Taxi", "Comfort")
        row(sheet, "Comfort")!!.findViewById<android.view.View>(R.id.tariff_info).performClick()
        val description = app.open(shadowOf(main).nextStartedActivity)
        TripJobs.waitFor(app) {
            val web = TripJobs.find(description.window.decorView) { it is android.webkit.WebView } as android.webkit.WebView
            shadowOf(web).lastLoadDataWithBaseURL?.data?.contains("Newer cars with more legroom") == true
        }
        tap(sheet, "Choose")
        TripJobs.waitFor(app) { form.orderPresenter.order.tariffs?.map { it.name } == listOf("Economy", "Comfort") }
    }

    @Test
    fun c07AnOptionAndAnotherPersonsPhoneGoIntoTheOrder() {
        val main = main()
        val form = routeToTheStation(main)
        tap(main.window.decorView, main.getString(R.string.ExtraOptions))
        val request = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).nextStartedActivity
        // Its own controller takes the finished screen through the pause that Android gives it (its pause hands the options on).
        val screen = org.robolectric.Robolectric.buildActivity(com.priravik.priravik.feature.options.additional.AdditionalOptionsActivity::class.java, request.intent).setup()
        val options = screen.get()
        tap(options.window.decorView, "Child seat")
        options.findViewById<android.widget.EditText>(R.id.other_phone).setText("+7 916 555-12-34")
        options.findViewById<android.view.View>(R.id.add_contact).performClick()
        assertEquals(Intent.ACTION_PICK, shadowOf(options).nextStartedActivity.action)
        tap(options.window.decorView, "Done")
        assertTrue(options.isFinishing)
        screen.pause().stop().destroy()
        shadowOf(main).receiveResult(request.intent, shadowOf(options).resultCode, shadowOf(options).resultIntent)
        app.idle()
        val order = placeOrder(main)
        assertEquals(listOf(10), order.services)
        assertEquals("79165551234", server.digits(order.phone2))
    }

    @Test
    fun c08ACourierOrdersDeliveryDetailsGoIntoTheOrder() {
        val main = main()
        chooseTariff(main, "Delivery", "Courier")
        pick(main, 0, address(55.7571, 37.6143))
        pick(main, 1, address(55.7705, 37.5953))
        tap(main.window.decorView, "What to deliver")
        val details = sheet(main, "delivery")
        // An empty description is refused: the sheet stays.
        tap(details.dialog!!.window!!.decorView, "Save")
        assertTrue(details.dialog!!.isShowing)
        details.dialog!!.findViewById<android.widget.EditText>(R.id.comment).setText("Documents in an A4 envelope")
        typing()
        tap(details.dialog!!.window!!.decorView, "Save")
        assertEquals("Documents in an A4 envelope", placeOrder(main).deliveryInfo?.asJsonObject?.get("info")?.asString)
    }

    @Test
    fun c09AMeetingPointOfThePlaceGoesIntoTheOrder() {
        val main = main()
        val form = main.orderForm()
        TripJobs.waitFor(app) { form.orderPresenter.order.routePoints.firstOrNull() != null }
        pick(main, 0, address(55.9726, 37.4146))
        pick(main, 1, address(55.7705, 37.5953))
        TripJobs.waitFor(app) { !form.binding.bPrice.priceTitleText.isNullOrBlank() && !form.binding.bPrice.isLoaderVisible }
        tap(main.window.decorView, "Where exactly to meet?")
        val dialog = sheet(main, "meet_points").dialog!!
        // The keyboard's Next key in the message field comes with no key event.
        dialog.findViewById<android.widget.EditText>(R.id.message).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_NEXT)
        tap(dialog.window!!.decorView, "Terminal B, arrivals, exit 3")
        assertEquals("Terminal B, arrivals, exit 3", placeOrder(main).route.first().rem)
    }

    @Test
    fun c09ACourierPointTakesItsContactFromTheDialog() {
        val main = main()
        val form = main.orderForm()
        chooseTariff(main, "Delivery", "Courier")
        pick(main, 0, address(55.7571, 37.6143))
        tap(main.window.decorView, "Sender")
        val dialog = sheet(main, "meet_points").dialog!!
        // Without a name the dialog asks for it.
        tap(dialog.window!!.decorView, "Save")
        assertEquals("This field is required", dialog.findViewById<android.widget.EditText>(R.id.contact_name).error?.toString())
        dialog.findViewById<android.widget.EditText>(R.id.contact_name).setText("Anna")
        dialog.findViewById<android.widget.EditText>(R.id.contact_phone).setText("+7 916 555-12-34")
        typing()
        tap(dialog.window!!.decorView, "Save")
        val info = form.orderPresenter.order.deliveryInfo!!
        assertEquals("Anna", info.senderName)
        assertEquals("79165551234", server.digits(info.senderPhone))
    }
}
