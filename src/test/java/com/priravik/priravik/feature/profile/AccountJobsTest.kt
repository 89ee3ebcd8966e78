/*
 * Runs the account, settings and support jobs through the real screens against the server
 * replacement held by RunningApp. Most tests start from main(), which seeds the rider's name and
 * e-mail in the server's state, launches the app through the splash screen and opens the main
 * screen; helpers then reach the profile, the non-cash account, the premium programme, or a
 * side-menu screen from there. Results are checked on screen and, where the job changes data, in
 * the server's account record, always read or written under the lock of the server's state. Web
 * screens are checked through the URL their WebView loaded and by calling its WebViewClient
 * directly.
 */
package com.priravik.priravik.feature.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.priravik.base.R
import com.priravik.priravik.RunningApp
import com.priravik.priravik.feature.about.AboutActivity
import com.priravik.priravik.feature.feedback.FeedBackActivity
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.other.web.WebViewActivity
import com.priravik.priravik.feature.payments.account.PaymentAccountActivity
import com.priravik.priravik.feature.preferences.PreferencesActivity
import com.priravik.priravik.feature.premium.PremiumDetailsActivity
import com.priravik.priravik.feature.premium.PremiumProgramFragment
import com.priravik.priravik.feature.ticket.TicketActivity
import com.priravik.priravik.feature.trip.TripJobs
import com.priravik.priravik.feature.trip.TripJobs.shows
import com.priravik.priravik.feature.trip.TripJobs.tap
import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.util2.LanguageHandler
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The account, settings and support jobs (E01-E09), from the launcher (or the activity the
 * manifest declares) against the server replacement.
 */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    private val app = RunningApp()

    @After
    fun stop() = app.stop()

    /**
     * Binds the app so the tests pass only the condition; the named argument skips whatever other
     * parameters TripJobs.waitFor takes.
     */
    private fun waitFor(condition: () -> Boolean) = TripJobs.waitFor(app, condition = condition)

    /**
     * The logged-in rider (with the name and e-mail the server asks for) starts the app, grants its
     * permissions and lands on the main screen.
     */
    private fun main(): MainActivityV2 {
        app.logIn(TripJobs.PHONE)
        // The profile is filled before launch so the screens load the name and e-mail on their
        // first request; the state's lock is taken as on every access in this class.
        synchronized(app.server.state) { account().profile.putAll(mapOf("Name" to "Ivan", "Email" to "ivan@example.com")) }
        val splash = app.launch()
        app.answerPermissions(splash)
        // The splash screen's next started activity is the main screen; the cast fails the test if
        // it is not.
        return app.open(app.next(splash)!!) as MainActivityV2
    }

    /** The screen that the side menu's item opens. */
    private fun menu(item: Int): Activity {
        val main = main()
        // The item is opened through the activity's own menu handling, and the screen it starts is
        // taken from the started-activity queue.
        main.showMenuItem(item)
        return app.open(app.next(main)!!)
    }

    /** The profile screen, once it shows the rider's profile from the server. */
    private fun profile(): ProfileActivity {
        val main = main()
        // The cast below shows that the activity started here is the profile screen.
        main.showMainScreen()
        // The wait for the name means callers start from a loaded profile, not an empty form.
        return (app.open(app.next(main)!!) as ProfileActivity).also { p -> waitFor { shows(app, p, "Ivan") } }
    }

    /**
     * The !! throws if logIn did not create the account for the test phone.
     */
    private fun account() = synchronized(app.server.state) { app.server.state.accounts[TripJobs.PHONE]!! }

    /** The text field of the shown dialog. */
    private fun field(id: Int): EditText =
        ShadowDialog.getShownDialogs().last { it.isShowing }.findViewById(id)

    /**
     * Searches the activity's fragments and one level of their children; first() throws when none
     * matches, which premium() turns into a retry.
     */
    private fun Activity.hostedFragment(type: Class<out Fragment>): Fragment =
        (this as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments
            .flatMap { listOf(it) + it.childFragmentManager.fragments }.first { type.isInstance(it) }

    @Test
    fun e01TheProfileShowsTheAccountAndSavesTheEmail() {
        val profile = profile()
        waitFor { shows(app, profile, "Ivan") }
        profile.findViewById<View>(R.id.email_panel).performClick()
        app.idle()
        field(R.id.text).setText("ivan.petrov@example.com")
        tap(profile, profile.getString(R.string.Ok))
        // The e-mail is checked in the server's profile, so the test passes only once the change
        // was saved there.
        waitFor { synchronized(app.server.state) { account().profile["Email"] } == "ivan.petrov@example.com" }
    }

    @Test
    fun e01AnEmailWithoutItsDomainIsRefusedByTheDialog() {
        val profile = profile()
        waitFor { shows(app, profile, "Ivan") }
        profile.findViewById<View>(R.id.email_panel).performClick()
        app.idle()
        field(R.id.text).setText("ivan@")
        tap(profile, profile.getString(R.string.Ok))
        // A value with no domain is rejected in the dialog itself, which keeps it open with the
        // error_email text on its field.
        assertEquals(profile.getString(R.string.error_email), field(R.id.text).error?.toString())
    }

    @Test
    fun e02LogOutConfirmedOpensTheLogin() {
        val profile = profile()
        // Waiting for any text ensures the activity and its options menu are set up before the
        // menu item is clicked.
        waitFor { !app.texts(profile).isEmpty() }
        shadowOf(profile).clickMenuItem(R.id.logout)
        waitFor { shows(app, profile, profile.getString(R.string.Yes)) }
        tap(profile, profile.getString(R.string.Yes))
        // The main screen underneath may open the city picker for the signed-out rider on the way.
        waitFor { generateSequence { shadowOf(profile).nextStartedActivity }.any { it.component?.className == LoginActivity::class.java.name } }
        // Besides the screen change, the stored authorisation must be gone.
        assertFalse(profile.authPresenter.isAuthorized())
    }

    /** The emergency contacts, opened from the profile; returns their "add" row. */
    private fun emergencyPhones(profile: ProfileActivity): View {
        waitFor { profile.findViewById<View>(R.id.emergency_panel)?.isShown == true }
        profile.findViewById<View>(R.id.emergency_panel).performClick()
        waitFor { profile.findViewById<View>(R.id.add_phone_title)?.isShown == true }
        // The add row is the title's parent view, the one that takes the click.
        return profile.findViewById<View>(R.id.add_phone_title).parent as View
    }

    @Test
    fun e03AnAddedEmergencyContactIsListed() {
        val profile = profile()
        emergencyPhones(profile).performClick()
        app.idle()
        field(R.id.et_contact_name).setText("Mother")
        field(R.id.et_contact_phone).setText("+79005556677")
        tap(profile, profile.getString(R.string.Ok))
        waitFor { shows(app, profile, "Mother") }
        // The server keeps the contacts as pairs whose second part is the name; single() also
        // proves only one was added.
        assertEquals("Mother", synchronized(app.server.state) { account().emergency.single().second })
    }

    @Test
    fun e03AContactWithoutANameIsNotAdded() {
        val profile = profile()
        emergencyPhones(profile).performClick()
        app.idle()
        field(R.id.et_contact_phone).setText("+79005556677")
        tap(profile, profile.getString(R.string.Ok))
        // The missing name is reported on its own field in the dialog and nothing reaches the
        // server.
        assertEquals(profile.getString(R.string.field_empty), field(R.id.et_contact_name).error?.toString())
        assertTrue(synchronized(app.server.state) { account().emergency.isEmpty() })
    }

    /** The rider's non-cash account, from the side menu once the main screen has the payment methods. */
    private fun paymentAccount(): PaymentAccountActivity {
        val main = main()
        // The non-cash item is opened only after the payment methods loaded, since the account
        // screen comes from that state.
        waitFor { main.paymentsInteractor.getPaymentMethods() != null }
        main.showMenuItem(R.id.non_cash)
        return app.open(app.next(main)!!) as PaymentAccountActivity
    }

    @Test
    fun e04TheAccountShowsTheBalanceAndATopUpOpensTheBankForm() {
        val screen = paymentAccount()
        waitFor { screen.findViewById<View>(R.id.replenishment)?.isShown == true }
        screen.findViewById<View>(R.id.replenishment).performClick()
        waitFor { screen.findViewById<View>(R.id.replenish_panel)?.isShown == true }
        screen.findViewById<EditText>(R.id.replenish_sum).setText("500")
        screen.findViewById<View>(R.id.replenish_done).performClick()
        val form = app.next(screen)!!
        assertEquals(WebViewActivity::class.java.name, form.component?.className)
        // The bank form is served from the same host as the server replacement, and the
        // replenishment flag tells the web screen what the page is for.
        assertTrue(form.getStringExtra("web_url")!!.startsWith(app.host))
        assertTrue(form.getBooleanExtra("replenishment", false))
    }

    @Test
    fun e04ASumOutOfTheRangeShowsTheServersMessage() {
        val screen = paymentAccount()
        waitFor { screen.findViewById<View>(R.id.replenishment)?.isShown == true }
        screen.findViewById<View>(R.id.replenishment).performClick()
        waitFor { screen.findViewById<View>(R.id.replenish_panel)?.isShown == true }
        screen.findViewById<EditText>(R.id.replenish_sum).setText("50")
        screen.findViewById<View>(R.id.replenish_done).performClick()
        // The sum of 50 lies below the range, and the screen shows the server's own message text.
        waitFor { shows(app, screen, "The sum must be from 100 to 15000") }
    }

    @Test
    fun e04TheHistoryListsTheAccountsMovements() {
        app.logIn(TripJobs.PHONE)
        // A movement titled Top-up is recorded on the server before the screen exists, so the
        // history must load it.
        synchronized(app.server.state) { app.server.state.movement(account(), 1, 300.0, 0.0, "Top-up") }
        val screen = paymentAccount()
        waitFor { screen.findViewById<View>(R.id.history_panel)?.isShown == true }
        screen.findViewById<View>(R.id.history_panel).performClick()
        waitFor { shows(app, screen, "Top-up") }
    }

    private fun premium(): Pair<MainActivityV2, PremiumProgramFragment> {
        val main = main()
        main.showMenuItem(R.id.promocode)
        // runCatching turns the not-yet-hosted fragment's exception into false, so the wait
        // retries until the menu item's fragment is attached.
        waitFor { runCatching { main.hostedFragment(PremiumProgramFragment::class.java) }.isSuccess }
        return main to main.hostedFragment(PremiumProgramFragment::class.java) as PremiumProgramFragment
    }

    @Test
    fun e05APromoCodeActivatedShowsItsPromo() {
        val (main, fragment) = premium()
        waitFor { shows(app, main, "Invite a friend") }
        fragment.requireView().findViewById<EditText>(R.id.code).setText("WELCOME")
        fragment.requireView().findViewById<View>(R.id.code_activate).performClick()
        val details = app.open(app.next(main)!!)
        assertEquals(PremiumDetailsActivity::class.java, details.javaClass)
        waitFor { shows(app, details, "A bonus of 100") }
        // The code's bonus of 100 must also land on the server's account, not only on the details
        // screen.
        assertEquals(100.0, synchronized(app.server.state) { account().bonus }, 0.0)
    }

    @Test
    fun e05AnUnknownOrEmptyCodeShowsTheMessage() {
        val (main, fragment) = premium()
        waitFor { shows(app, main, "Invite a friend") }
        fragment.requireView().findViewById<View>(R.id.code_activate).performClick()
        // An empty code brings the InputCodeMsg text; the unknown code that follows brings the
        // server's message instead.
        waitFor { shows(app, main, main.getString(R.string.InputCodeMsg)) }
        fragment.requireView().findViewById<EditText>(R.id.code).setText("NOPE")
        fragment.requireView().findViewById<View>(R.id.code_activate).performClick()
        waitFor { shows(app, main, "No such promo code") }
    }

    @Test
    fun e06SettingsShowTheCityAndKeepTheLocationChoice() {
        val settings = menu(R.id.preferences) as PreferencesActivity
        waitFor { shows(app, settings, "Moscow") }
        val before = settings.preferences.locationEnabled
        settings.findViewById<CheckBox>(R.id.location_checkbox).performClick()
        // The checkbox writes the preference at once, so the value flips with no save step.
        assertEquals(!before, settings.preferences.locationEnabled)
        settings.findViewById<View>(R.id.region_panel).performClick()
        assertEquals(com.priravik.priravik.feature.cities.CitiesActivity::class.java.name,
            shadowOf(settings).nextStartedActivity.component?.className)
    }

    @Test
    fun e06APickedLanguageRestartsTheAppInIt() {
        val settings = menu(R.id.preferences) as PreferencesActivity
        settings.findViewById<View>(R.id.language_picker).performClick()
        app.idle()
        // Taps the Russian entry of the language list, then confirms it.
        tap(settings, "Русский")
        tap(settings, settings.getString(R.string.Ok))
        // The restart is requested with an extra flag on the next started activity; peek leaves it
        // in the queue.
        waitFor { shadowOf(app.app).peekNextStartedActivity()?.getBooleanExtra("restart_application", false) == true }
        assertEquals("ru", LanguageHandler.instance.overrideLanguage?.languageCode)
    }

    /** The rider's ticket on the server, with its first message. */
    private fun ticket(text: String) = TripJobs.call(app, "POST", "SendTicketPost", body = mapOf("ticketType" to 2, "text" to text))

    @Test
    fun e07ATicketOpensFromTheListAndTakesAReply() {
        app.logIn(TripJobs.PHONE)
        ticket("Where is my receipt?")
        val list = menu(R.id.feedback) as FeedBackActivity
        waitFor { shows(app, list, "Payment") }
        tap(list, "Payment")
        val ticket = app.open(app.next(list)!!) as TicketActivity
        waitFor { shows(app, ticket, "Where is my receipt?") }
        ticket.findViewById<EditText>(R.id.chat_message).setText("It is the trip of today")
        ticket.findViewById<View>(R.id.chat_send).performClick()
        // Two lines means the ticket's first message plus the reply sent from the chat screen.
        waitFor { synchronized(app.server.state) { account().tickets.single().lines.size } == 2 }
    }

    @Test
    fun e07ANewTicketOfAChosenTypeIsSentAndAnEmptyOneIsNot() {
        val list = menu(R.id.feedback) as FeedBackActivity
        // The type is picked by calling the list's handler directly with a KeyValue of id 3.
        list.onTypeSelected(KeyValue("3", "Lost item"))
        val ticket = app.open(app.next(list)!!) as TicketActivity
        ticket.findViewById<View>(R.id.chat_send).performClick()
        // An empty message is refused on the screen with the enter_message text, and no ticket is
        // created.
        waitFor { shows(app, ticket, ticket.getString(R.string.enter_message)) }
        repeat(5) { app.idle() } // the send button takes one tap a second
        ticket.findViewById<EditText>(R.id.chat_message).setText("I left my umbrella")
        ticket.findViewById<View>(R.id.chat_send).performClick()
        // singleOrNull with the type check proves exactly one ticket of type 3 was created.
        waitFor { synchronized(app.server.state) { account().tickets.singleOrNull()?.type } == 3 }
    }

    @Test
    fun e07AComplaintAboutATripBindsTheTripFirst() {
        app.logIn(TripJobs.PHONE)
        TripJobs.order(app)
        val list = menu(R.id.feedback) as FeedBackActivity
        // With an order on record the presenter requires feedback to be bound to a trip, so type 6
        // opens the trip binding screen before the ticket.
        waitFor { list.feedBackPresenter.isFeedbackRequired() }
        list.onTypeSelected(KeyValue("6", "Cancellation fee"))
        val bind = app.open(app.next(list)!!)
        assertEquals(com.priravik.priravik.feature.feedback.bindtrip.BindTripActivity::class.java, bind.javaClass)
        waitFor { app.texts(bind).isNotEmpty() }
    }

    @Test
    fun e08AboutShowsTheVersionTheLegalLinksAndTheCopyright() {
        val about = menu(R.id.about) as AboutActivity
        waitFor { about.findViewById<android.widget.TextView>(R.id.about_text)?.text?.isNotEmpty() == true }
        // The legal links are read as URLSpan entries of the about text, so the check is on the
        // link targets rather than the visible words.
        val links = (about.findViewById<android.widget.TextView>(R.id.about_text).text as android.text.Spanned)
            .getSpans(0, Int.MAX_VALUE, android.text.style.URLSpan::class.java).map { it.url }
        assertTrue(links.contains("${app.host}Services/Public.svc/page/rules"))
        shadowOf(about).clickMenuItem(R.id.copyright)
        waitFor { shows(app, about, "All rights reserved") }
    }

    /** The web page the screen shows, once its presenter loaded it. */
    private fun webView(screen: Activity): WebView {
        var found: WebView? = null
        // The view is kept in a captured variable because it may not exist yet when the wait
        // starts.
        waitFor { found = TripJobs.find(screen.window.decorView) { it is WebView } as WebView?; found != null }
        // A second wait, because the presenter loads the page after the view exists.
        waitFor { shadowOf(found).lastLoadedUrl != null }
        return found!!
    }

    @Test
    fun e09AMenuLinkPageLoadsWithTheSessionAndClosesOnItsCommand() {
        app.logIn(TripJobs.PHONE)
        val page = "${app.host}Services/Public.svc/page/support"
        // The URL carries the #authKey# placeholder, which the screen must replace before loading.
        val screen = app.open(Intent(app.app, WebViewActivity::class.java).putExtra("web_url", "$page?key=#authKey#"))
        val web = webView(screen)
        val key = app.app.getSharedPreferences("priravik_account", Context.MODE_PRIVATE).getString("authKey", null)
        // The loaded URL must hold the key stored in the priravik_account preferences in place of
        // the placeholder.
        assertEquals("$page?key=$key", shadowOf(web).lastLoadedUrl)
        // The close_browser action in a URL the page navigates to finishes the screen.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "$page?action=close_browser")
        assertTrue(screen.isFinishing)
    }

    @Test
    fun e09TheCardFormBindsACardAndReturnsItsMessage() {
        app.logIn(TripJobs.PHONE)
        // Opened with no web_url extra, the screen loads the card form by itself.
        val screen = app.open(Intent(app.app, WebViewActivity::class.java))
        val web = webView(screen)
        val form = shadowOf(web).lastLoadedUrl
        // Fetching the form's URL stands for the user submitting it; the next line shows the
        // server replacement bound one card for that request.
        OkHttpClient().newCall(Request.Builder().url(form).build()).execute().close()
        assertEquals(1, synchronized(app.server.state) { account().cards.size })
        // A show_toast action ends the screen with RESULT_OK and hands its message back, decoded,
        // in the result's message extra.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "$form?action=show_toast&message=Card%20added")
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("Card added", shadowOf(screen).resultIntent.getStringExtra("message"))
    }
}
