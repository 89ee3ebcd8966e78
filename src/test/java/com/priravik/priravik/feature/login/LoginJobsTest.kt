/*
 * Runs a new user's login end to end against the server replacement. The splash hands over to the
 * login screen, the phone number requests a code, and the code the server issued is typed into the
 * pin field. The required profile form is then filled before the screen finishes. The helpers
 * build on one another in that order, and every wait is on visible text, fragments or finishing
 * rather than on fixed delays.
 */
package com.priravik.priravik.feature.login

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.chaos.view.PinView
import com.priravik.base.R
import com.priravik.priravik.RunningApp
import com.priravik.priravik.feature.phones.PhoneEditText
import com.priravik.priravik.feature.required_profile.RequiredProfileActivity
import com.priravik.priravik.feature.required_profile.RequiredProfileFragment
import com.priravik.priravik.feature.trip.TripJobs.shows
import com.priravik.priravik.feature.trip.TripJobs.waitFor
import com.priravik.priravik.ui.widgets.TextAccentButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Jobs B01-B03: a new user logs in by phone number and code and fills in what the server requires. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {
    private val app = RunningApp()
    /**
     * This is stored without the plus sign. The phone field gets it with a leading plus, while the
     * server's code and account and the saved preferences are all keyed by this bare form.
     */
    private val phone = "79001234567"

    @After
    fun stop() = app.stop()

    /** The login screen a new user gets from the launcher, with its country list loaded. */
    private fun loginScreen(): LoginActivity {
        val splash = app.launch()
        app.answerPermissions(splash)
        val login = app.open(app.next(splash)!!) as LoginActivity
        // Focus on the phone field is taken as the sign that the login screen is ready for input.
        waitFor(app) { login.findViewById<View>(R.id.etPhone)?.hasFocus() == true }
        return login
    }

    /**
     * Returns null while the container holds another fragment type or nothing at all; the cast to
     * LoginActivity fails for any other activity.
     */
    private inline fun <reified T> Activity.screen(): T? =
        (this as LoginActivity).supportFragmentManager.findFragmentById(R.id.fragment_container) as? T

    /** B01 up to the code screen: the number typed and sent; the server issues the code. */
    private fun requestCode(login: LoginActivity, promoCode: String = "") {
        login.findViewById<PhoneEditText>(R.id.etPhone).setText("+$phone")
        login.findViewById<EditText>(R.id.etPromoCode).setText(promoCode)
        app.idle()
        login.findViewById<TextAccentButton>(R.id.bNext).clickSection(0)
        waitFor(app) { login.screen<LoginCodeFragment>()?.view != null }
    }

    /** B02 up to the signed-in session: the code the server sent, typed in once the call came. */
    private fun typeCode(login: LoginActivity) {
        waitFor(app) { shows(app, login, "We are calling +$phone") }
        login.findViewById<PinView>(R.id.pvCode).setText(app.server.lastCode(phone))
        // Either outcome ends the wait: the required profile form appearing, or the login screen
        // finishing.
        waitFor(app) { login.screen<RequiredProfileFragment>()?.view != null || login.isFinishing }
    }

    @Test
    fun phoneNumberGetsACode() {
        val login = loginScreen()
        val phoneField = login.findViewById<PhoneEditText>(R.id.etPhone)
        // Before anything is typed, the Next key must put the number error on the field.
        phoneField.onEditorAction(EditorInfo.IME_ACTION_NEXT)
        assertEquals("Check the phone number", phoneField.error?.toString())

        requestCode(login)
        assertTrue(app.server.lastCode(phone) != null)
        assertTrue(shows(app, login, "+$phone"))
    }

    @Test
    fun codeSignsIn() {
        val login = loginScreen()
        requestCode(login)
        waitFor(app) { shows(app, login, "We are calling +$phone") }
        val pin = login.findViewById<PinView>(R.id.pvCode)
        // A partial entry comes first, and the wrong-code message is only awaited after a full
        // wrong code.
        pin.setText("1")
        app.idle()
        val right = app.server.lastCode(phone)!!
        // The wrong code is chosen to differ from the issued one: if the server sent 0000, then
        // 1111 is typed, and otherwise 0000.
        pin.setText(if (right == "0000") "1111" else "0000")
        waitFor(app) { shows(app, login, "Wrong code") }

        typeCode(login)
        val account = app.app.getSharedPreferences("priravik_account", Context.MODE_PRIVATE)
        assertEquals(phone, account.getString("phone", null))
        // The saved auth key must name a session that the server has marked as confirmed.
        assertTrue(synchronized(app.server.state) { app.server.state.sessions[account.getString("authKey", null)]!!.confirmed })
    }

    @Test
    fun requiredNameFilledInAfterLogin() {
        val login = loginScreen()
        requestCode(login)
        typeCode(login)
        login.findViewById<View>(R.id.fio_panel).performClick()
        app.idle()
        val dialog = ShadowDialog.getLatestDialog()
        // Confirming the name dialog while the field is empty must show the required-field error;
        // after that, the dialog accepts the typed name.
        dialog.findViewById<View>(R.id.bPositive).performClick()
        assertEquals("This field is required", dialog.findViewById<EditText>(R.id.name_editText).error?.toString())
        dialog.findViewById<EditText>(R.id.name_editText).setText("Ivan")
        dialog.findViewById<View>(R.id.bPositive).performClick()
        waitFor(app) { shows(app, login, "Ivan") }
        login.findViewById<TextAccentButton>(R.id.bSave).clickSection(0)
        waitFor(app) { login.isFinishing }
        // The name must reach the server's profile for this phone, not only the screen.
        assertEquals("Ivan", synchronized(app.server.state) { app.server.state.accounts[phone]!!.profile["Name"] })
    }
}
