/*
 * Runs the rider's trip screen against the server replacement: each test opens a new order through
 * openTrip and reads back the order's id. The test then moves the order on the server (mostly with
 * reach), presses a button or taps shown text, and checks the server's copy of the order or the
 * Intent the screen started. The reads of the order go through TripJobs.order, which takes the
 * server state's lock. waitFor turns every check into a wait that runs the app for up to 30 s.
 */
package com.priravik.priravik.feature.trip

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.priravik.base.R
import com.priravik.priravik.RunningApp
import com.priravik.priravik.dialogs.EditTextDialog
import com.priravik.priravik.feature.chat.ChatActivity
import com.priravik.priravik.feature.confirm_driver.ConfirmDriverActivity
import com.priravik.priravik.feature.photo.ViewPhotoActivity
import com.priravik.priravik.feature.ticket.TicketActivity
import com.priravik.priravik.feature.trip.TripJobs.PHONE
import com.priravik.priravik.feature.trip.TripJobs.call
import com.priravik.priravik.feature.trip.TripJobs.find
import com.priravik.priravik.feature.trip.TripJobs.openTrip
import com.priravik.priravik.feature.trip.TripJobs.order
import com.priravik.priravik.feature.trip.TripJobs.shows
import com.priravik.priravik.feature.trip.TripJobs.tap
import com.priravik.priravik.feature.trip.TripJobs.waitFor
import com.priravik.priravik.struct.RoutePointResponse
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs D01-D18 (D05 and D19 aside): the trip screen of an order made on the server replacement. */
@RunWith(RobolectricTestRunner::class)
class TripScreenTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own app, server and
     * order.
     */
    private val app = RunningApp()

    @After
    fun stop() = app.stop()

    /**
     * Moves the server's clock until the order reaches the status code, the screen catching up with each
     * status on the way (the socket's status messages are handled concurrently, so ones sent together may
     * land out of order).
     */
    private fun reach(trip: TripActivity, id: Long, code: String) {
        // Each pass advances only while the order is short of the code, then waits until the
        // screen shows whatever status the server holds now. Once the code is reached, the
        // remaining passes only re-check it. At most 200 passes × 10 = 2000 of advance's units are
        // added.
        repeat(200) {
            if (order(app, id).code != code) app.server.advance(10)
            waitFor(app) { trip.tripPresenter.getStatus()?.statusCode == order(app, id).code }
        }
        // Fails if 200 steps did not reach the code, rather than running on with the wrong status.
        assertEquals(code, order(app, id).code)
        waitFor(app) { trip.tripPresenter.getStatus()?.statusCode == code }
    }

    /**
     * The most recent Intent the screen started; the !! fails the test if the screen started none.
     */
    private fun opened(activity: Activity): Intent = app.next(activity)!!

    @Test
    fun d01FollowsTheTripFromSearchToTheWaitingDriver() {
        val (trip, id) = openTrip(app)
        waitFor(app) { shows(app, trip, "Searching for a car") }
        // The default ROUTE has a start and an end point, and the container is expected to hold
        // exactly two children for it.
        assertEquals(2, trip.binding.routeInfoContainer.childCount)
        reach(trip, id, "DRIVER_SET")
        // The search text must go once a driver is set.
        waitFor(app) { !shows(app, trip, "Searching for a car") }
        reach(trip, id, "DRIVER_WAIT")
        waitFor(app) { shows(app, trip, "I'm coming out") }
        // The map stand-in holds the route and the car.
        waitFor(app) { (trip.mapView?.layers?.count() ?: 0) > 0 }
    }

    @Test
    fun d02CancelsWithAReason() {
        val (trip, id) = openTrip(app)
        trip.binding.fabCancel.performClick()
        waitFor(app) { shows(app, trip, "My plans changed") }
        tap(trip, "My plans changed")
        // The server closes the order as cancelled, and the screen then shows the chosen reason.
        waitFor(app) { order(app, id).code == "CLOSED_CANCEL" }
        waitFor(app) { shows(app, trip, "Cancelled: My plans changed") }
    }

    @Test
    fun d03CallsTheDriver() {
        val (trip, id) = openTrip(app)
        reach(trip, id, "DRIVER_SET")
        waitFor(app) { trip.binding.fabCall.isShown }
        trip.binding.fabCall.performClick()
        waitFor(app) { shows(app, trip, "Driver") }
        tap(trip, "Call")
        val dial = opened(trip)
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The dial Intent's URI must carry the phone of the driver the server assigned to the
        // order.
        assertEquals(order(app, id).driver!!.phone, dial.data!!.schemeSpecificPart)
    }

    /** The chat with the driver of an order that has one, opened from the trip screen. */
    private fun chatWithTheDriver(): Pair<ChatActivity, Long> {
        val (trip, id) = openTrip(app)
        reach(trip, id, "DRIVER_SET")
        // The chat button is only awaited after a driver is set, so the helper reaches DRIVER_SET
        // first.
        waitFor(app) { trip.binding.fabChatToDriver.isShown }
        trip.binding.fabChatToDriver.performClick()
        val chat = app.open(opened(trip)) as ChatActivity
        waitFor(app) { chat.findViewById<View>(R.id.chat_send).isShown }
        return chat to id
    }

    @Test
    fun d04AnEmptyMessageIsNotSent() {
        val (chat, id) = chatWithTheDriver()
        chat.findViewById<View>(R.id.chat_send).performClick()
        waitFor(app) { shows(app, chat, chat.getString(R.string.enter_message)) }
        // The send press must only warn; no message from the rider reaches the server's chat.
        assertTrue(order(app, id).chat.none { it.fromClient })
    }

    @Test
    fun d04ChatsWithTheDriver() {
        val (chat, id) = chatWithTheDriver()
        chat.findViewById<android.widget.EditText>(R.id.chat_message).setText("I'm at the entrance")
        chat.findViewById<View>(R.id.chat_send).performClick()
        waitFor(app) { order(app, id).chat.any { it.fromClient && it.text == "I'm at the entrance" } }
        // Moving the server clock lets it add the driver's reply, which is read back before the
        // screen is waited on.
        app.server.advance(10)
        val reply = order(app, id).chat.first { !it.fromClient }.text
        // Allows 40 s instead of the default 30 for the reply to reach the chat screen.
        waitFor(app, 40) { shows(app, chat, reply) }
    }

    @Test
    fun d06TakesADriversOffer() {
        val (trip, id) = openTrip(app)
        // The auction is opened through the server API with the rider's session, not through the
        // screen.
        call(app, "GET", "OpenAuction", mapOf("orderId" to "$id"))
        app.server.advance(5)
        val offer = order(app, id).offers.first()
        // The row that shows the offer's car (the newest offer stands first).
        var accept: View? = null
        waitFor(app) {
            // The offer's row is found by a shown text holding the car number; rows can rebind, so
            // the accept button is looked up again on each pass.
            accept = (0 until trip.binding.auctionOffers.childCount).map { trip.binding.auctionOffers.getChildAt(it) }
                .firstOrNull { row -> find(row) { it is TextView && it.isShown && offer.driver.number in it.text } != null }?.findViewById(R.id.accept)
            accept?.isShown == true
        }
        accept!!.performClick()
        waitFor(app) { order(app, id).code == "DRIVER_SET" }
        // The order's driver must be the one from the offer that was accepted.
        assertEquals(offer.driver, order(app, id).driver)
    }

    @Test
    fun d07TellsTheWaitingDriverTheRiderIsComingOut() {
        val (trip, id) = openTrip(app)
        reach(trip, id, "DRIVER_WAIT")
        // The rider is in the app (the phone is unlocked) and taps the trip screen's "I'm coming out".
        waitFor(app) { shows(app, trip, "I'm coming out") }
        tap(trip, "I'm coming out")
        val alert = app.open(opened(trip)) as ConfirmDriverActivity
        waitFor(app) { alert.findViewById<View>(R.id.bConfirm).isShown }
        (alert.findViewById<View>(R.id.bConfirm) as com.priravik.priravik.ui.widgets.TextAccentButton).clickSection(0)
        waitFor(app) { order(app, id).code == "WAIT_CLIENT" }
        waitFor(app) { alert.isFinishing }
    }

    @Test
    fun d08KeepsSearchingWhenNoCarIsFound() {
        val (trip, id) = openTrip(app)
        // The server's search deadline before the test, so the extension can be checked.
        val until = order(app, id).searchUntil
        // The app's clock passes the search time while the server has not yet given up.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(310))
        waitFor(app) { shows(app, trip, trip.getString(R.string.driver_not_found)) }
        tap(trip, trip.getString(R.string.continue_btn))
        // Continuing must push the server's deadline back by exactly 180.
        waitFor(app) { order(app, id).searchUntil == until + 180 }
    }

    @Test
    fun d09PaysTheDriver() {
        val (trip, id) = openTrip(app)
        reach(trip, id, "DOING")
        waitFor(app) { trip.binding.pay2DriverButton.isShown }
        trip.binding.pay2DriverButton.performClick()
        waitFor(app) { shows(app, trip, "I have paid") }
        tap(trip, "I have paid")
        waitFor(app) { order(app, id).paid }
    }

    @Test
    fun d10RatesTheTrip() {
        val (trip, id) = openTrip(app)
        reach(trip, id, "CLOSED")
        // The rating button may not exist until the closed layout shows, hence the null-safe
        // check.
        waitFor(app) { trip.findViewById<View>(R.id.positive_button)?.isShown == true }
        trip.findViewById<View>(R.id.positive_button).performClick()
        waitFor(app) { order(app, id).reviewed }
    }

    @Test
    fun d10AThumbsDownOpensTheReviewScreen() {
        val (trip, id) = openTrip(app)
        reach(trip, id, "CLOSED")
        waitFor(app) { trip.findViewById<View>(R.id.negative_button)?.isShown == true }
        trip.findViewById<View>(R.id.negative_button).performClick()
        val review = opened(trip)
        // The review screen gets the ride id and a dislike; the defaults -1 and true would fail
        // both checks.
        assertEquals(id, review.getLongExtra("ride_id", -1))
        assertEquals(false, review.getBooleanExtra("ride_like", true))
    }

    private fun receiptTo(trip: TripActivity, email: String) {
        waitFor(app) { trip.binding.sendReceiptButton.isShown }
        trip.binding.sendReceiptButton.performClick()
        // Lets the dialog fragment be committed so the lookup by tag finds it.
        app.idle()
        val dialog = trip.supportFragmentManager.findFragmentByTag("dialog") as EditTextDialog
        // Calls the screen's dialog callback directly with the address instead of typing into the
        // dialog.
        trip.onPositiveClick(dialog, 7, email)
    }

    @Test
    fun d11SendsTheReceipt() {
        val (trip, id) = openTrip(app)
        reach(trip, id, "CLOSED")
        receiptTo(trip, "rider@example.com")
        waitFor(app) { order(app, id).receiptTo == "rider@example.com" }
    }

    @Test
    fun d11AWrongAddressGetsTheServersMessage() {
        val (trip, id) = openTrip(app)
        reach(trip, id, "CLOSED")
        receiptTo(trip, "rider")
        // The server rejects the address, and the screen shows the server's message.
        waitFor(app) { shows(app, trip, "Check the e-mail address") }
    }

    @Test
    fun d12SetsTheDestinationTheTripAsksFor() {
        // Only the start keys of ROUTE are kept, plus tariff 5, so the order has one point and the
        // screen asks for a destination.
        val (trip, id) = openTrip(app, TripJobs.ROUTE.filterKeys { it.startsWith("start") } + ("tariff" to 5)) // by the hour: no destination needed
        waitFor(app) { shows(app, trip, trip.getString(R.string.add_destination_point_title)) }
        tap(trip, trip.getString(R.string.specify).uppercase())
        val search = shadowOf(trip).nextStartedActivityForResult
        val address = RoutePointResponse(latitude = 55.7705, longitude = 37.5953)
        shadowOf(trip).receiveResult(search.intent, Activity.RESULT_OK, Intent().putExtra("address", address))
        // Two route points on the server show that the picked destination was added to the order.
        waitFor(app) { order(app, id).route.size == 2 }
    }

    @Test
    fun d13ChangesTheTripsOptions() {
        val (trip, id) = openTrip(app)
        waitFor(app) { trip.binding.servicesButton1.isShown }
        trip.binding.servicesButton1.performClick()
        waitFor(app) { shows(app, trip, "Child seat") }
        tap(trip, "Child seat")
        tap(trip, trip.getString(R.string.Ok))
        waitFor(app) { 10 in order(app, id).services }
    }

    @Test
    fun d14SavesAndRemovesTheFavouriteRoute() {
        val (trip, _) = openTrip(app)
        waitFor(app) { trip.binding.fabSaveTemplate.isShown }
        trip.binding.fabSaveTemplate.performClick()
        // The account object is fetched once under the lock; the later waits poll its templates
        // from that same object.
        val account = synchronized(app.server.state) { app.server.state.accounts[PHONE]!! }
        waitFor(app) { account.templates.isNotEmpty() }
        // The button's description turns to the delete text once the route is saved, and the next
        // click asks to remove it.
        waitFor(app) { trip.binding.fabSaveTemplate.contentDescription == trip.getString(R.string.delete_ride_from_favorites) }
        trip.binding.fabSaveTemplate.performClick()
        tap(trip, trip.getString(R.string.Ok))
        waitFor(app) { account.templates.isEmpty() }
    }

    @Test
    fun d15SharesTheTrackingLink() {
        val (trip, id) = openTrip(app)
        waitFor(app) { trip.binding.fabShare.isShown }
        trip.binding.fabShare.performClick()
        // The screen starts a chooser; the share Intent travels inside it as EXTRA_INTENT.
        val share = opened(trip).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("track/$id"))
    }

    @Test
    fun d16ShowsTheDriversPhoto() {
        val (trip, id) = openTrip(app)
        reach(trip, id, "DRIVER_SET")
        waitFor(app) { trip.binding.driverPhotoFrame.isShown }
        trip.binding.driverPhotoFrame.performClick()
        val photo = opened(trip)
        assertEquals(ViewPhotoActivity::class.java.name, photo.component!!.className)
        // The photo screen's URL must end in the id of the driver the server assigned to this
        // order.
        assertTrue(photo.getStringExtra("extra_photo_source_url")!!.endsWith("photo/${order(app, id).driver!!.id}"))
    }

    @Test
    fun d17ReportsAProblemAboutTheTrip() {
        val (trip, id) = openTrip(app)
        reach(trip, id, "CLOSED")
        trip.binding.fabFeedback.performClick()
        waitFor(app) { shows(app, trip, "Lost item") }
        tap(trip, "Lost item")
        val ticket = opened(trip)
        assertEquals(TicketActivity::class.java.name, ticket.component!!.className)
        // The support ticket is tied to this order's id.
        assertEquals(id, ticket.getLongExtra("bound_ride_id_extra", -1))
    }

    @Test
    fun d18OrdersTheReturnTrip() {
        val (trip, id) = openTrip(app)
        reach(trip, id, "CLOSED")
        waitFor(app) { shows(app, trip, trip.getString(R.string.menu_back_route)) }
        tap(trip, trip.getString(R.string.menu_back_route))
        waitFor(app) { trip.isFinishing }
        // The screen closes with result code 200 and the ride id, for the caller to order the trip
        // back.
        assertEquals(200, shadowOf(trip).resultCode)
        assertEquals(id, shadowOf(trip).resultIntent.getLongExtra("ride_id", -1))
    }
}
