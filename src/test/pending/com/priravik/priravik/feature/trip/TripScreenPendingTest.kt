package com.priravik.priravik.feature.trip

import android.app.Activity
import android.content.Intent
import android.view.View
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

/**
 * Jobs D04 (the driver's reply), D06, D07 and D08 of the trip screen, not passing yet (see the helper's report):
 * the chat screen never shows the driver's reply; the accepted offer's driver is not the one the
 * server's first offer names; the full-screen alert's button does not tell the server the rider is coming out;
 * "continue searching" does not extend the server's search time.
 */
@RunWith(RobolectricTestRunner::class)
class TripScreenPendingTest {
    private val app = RunningApp()

    @After
    fun stop() = app.stop()

    /**
     * Moves the server's clock until the order reaches the status code, the screen catching up with each
     * status on the way (the socket's status messages are handled concurrently, so ones sent together may
     * land out of order).
     */
    private fun reach(trip: TripActivity, id: Long, code: String) {
        repeat(200) {
            if (order(app, id).code != code) app.server.advance(10)
            waitFor(app) { trip.tripPresenter.getStatus()?.statusCode == order(app, id).code }
        }
        assertEquals(code, order(app, id).code)
        waitFor(app) { trip.tripPresenter.getStatus()?.statusCode == code }
    }

    private fun opened(activity: Activity): Intent = app.next(activity)!!

    @Test
    fun d04ChatsWithTheDriver() {
        val (trip, id) = openTrip(app)
        reach(trip, id, "DRIVER_SET")
        waitFor(app) { trip.binding.fabChatToDriver.isShown }
        trip.binding.fabChatToDriver.performClick()
        val chat = app.open(opened(trip)) as ChatActivity
        waitFor(app) { chat.findViewById<View>(R.id.chat_send).isShown }
        chat.findViewById<android.widget.EditText>(R.id.chat_message).setText("I'm at the entrance")
        chat.findViewById<View>(R.id.chat_send).performClick()
        waitFor(app) { order(app, id).chat.any { it.fromClient && it.text == "I'm at the entrance" } }
        app.server.advance(10)
        val reply = order(app, id).chat.first { !it.fromClient }.text
        waitFor(app, 40) { shows(app, chat, reply) }
    }

    @Test
    fun d06TakesADriversOffer() {
        val (trip, id) = openTrip(app)
        call(app, "GET", "OpenAuction", mapOf("orderId" to "$id"))
        app.server.advance(5)
        val offer = order(app, id).offers.first()
        waitFor(app) { find(trip.binding.auctionOffers) { it.id == R.id.accept && it.isShown } != null }
        find(trip.binding.auctionOffers) { it.id == R.id.accept && it.isShown }!!.performClick()
        waitFor(app) { order(app, id).code == "DRIVER_SET" }
        assertEquals(offer.driver, order(app, id).driver)
    }

    @Test
    fun d07TellsTheWaitingDriverTheRiderIsComingOut() {
        val (trip, id) = openTrip(app)
        reach(trip, id, "DRIVER_WAIT")
        // The tracking notification's full-screen alert, over the locked screen
        shadowOf(app.app.getSystemService(android.app.KeyguardManager::class.java)).setKeyguardLocked(true)
        val alert = app.open(Intent(app.app, ConfirmDriverActivity::class.java).putExtra("extraOrderId", "$id")) as ConfirmDriverActivity
        waitFor(app) { alert.findViewById<View>(R.id.bConfirm).isShown }
        (alert.findViewById<View>(R.id.bConfirm) as com.priravik.priravik.ui.widgets.TextAccentButton).clickSection(0)
        waitFor(app) { order(app, id).code == "WAIT_CLIENT" }
        waitFor(app) { alert.isFinishing }
    }

    @Test
    fun d08KeepsSearchingWhenNoCarIsFound() {
        val (trip, id) = openTrip(app)
        val until = order(app, id).searchUntil
        // The app's clock passes the search time while the server has not yet given up.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(310))
        waitFor(app) { shows(app, trip, trip.getString(R.string.driver_not_found)) }
        tap(trip, trip.getString(R.string.continue_btn))
        waitFor(app) { order(app, id).searchUntil == until + 180 }
    }
}
