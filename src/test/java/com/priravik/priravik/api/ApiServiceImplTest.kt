/*
 * Builds the app's object graph by hand from the AppModule, AppModule2, AppModule3 and
 * AppContextModule providers, points it at a loopback Server, and drives the real API and
 * interactors the way the app uses them. The eager fields start the server and wire the HTTP stack
 * and host manager. The interactor graph sits behind lazy fields and is first built inside logIn.
 * Each test calls logIn before anything else, then works through api and trips, moving the server
 * on between polls. The server is stopped after every test.
 */
package com.priravik.priravik.api

import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.di.factory.AppContextModule
import com.priravik.priravik.di.factory.AppModule
import com.priravik.priravik.di.factory.AppModule2
import com.priravik.priravik.di.factory.AppModule3
import com.priravik.priravik.exceptions.BadResponseException
import com.priravik.priravik.struct.Order
import com.priravik.priravik.struct.User
import com.priravik.priravik.struct.status.Status
import android.os.Looper
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.Server

/**
 * ApiServiceImpl, AuthInteractorImpl, TripsInteractorImpl and WebSocketService as the app's modules
 * build them, against the server replacement on loopback, which the app reaches through its own
 * hosts setting.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PriravikApplication::class)
class ApiServiceImplTest {
    /**
     * JUnit makes a new instance of the class for each test method, so each test gets its own
     * server on a fresh port.
     */
    private val server = Server()
    private val host = "http://127.0.0.1:${server.start()}/"
    private val app = RuntimeEnvironment.getApplication() as PriravikApplication
    private val module = AppModule(app)
    private val module2 = AppModule2()
    private val context = AppContextModule(app)
    /**
     * Kotlin runs property initialisers in declaration order, so each provider call below can only
     * use fields declared above it. Reordering these lines leaves a dependency uninitialised.
     */
    private val debug = module.provideDebugManager()
    private val prefs = module.providePreferenceHelper()
    private val memory = module.provideMemoryCache(debug)
    private val account = module2.provideUserPreferencesCache(app, debug)
    private val locations = AppModule3(app).provideLocationCenter(debug)
    private val params = module2.provideParamsProvider(app, account, locations, debug, prefs)
    private val ping = module2.providePingInterceptor()
    private val json = module2.provideGson()
    private val inspector = module2.provideChuckInterceptorWrapper(app, debug)
    private val http = module2.provideHttpClient(app, debug, params, ping, json, inspector)
    /**
     * The host manager gets its own common API built on the same http client and params as the
     * main api.
     */
    private val hosts = module2.provideHostManager(app, debug, module2.provideCommonApi(app, http, params, debug), ping, prefs, account,
        module2.provideReceiver())
    private val errors = module2.provideHandlerManager()
    private val network = module.provideNetworkManager(memory)
    private val api = module2.provideApi(app, debug, context.provideErrorReporter(context.provideEventLogger()), hosts,
        module2.provideActionTracker(errors), network, http, json, context.provideRemoteConfig(), params, prefs, module.provideMobileCellHelper())
    private val phone = "79001234567"

    /**
     * This runs after every eager field above and before any lazy one is read, so all calls made
     * by the tests go to the loopback server.
     */
    init {
        hosts.setHosts(setOf(host))
    }

    @After
    fun stop() = server.stop()

    /**
     * The lazies share storage and memory, so the repositories built from them see the same stored
     * trips and session.
     */
    private val storage by lazy { module.provideLocalDataSource() }
    private val profile by lazy { module.provideAuthDataRepository(debug, api, storage, memory, account) }
    private val notifications by lazy {
        module.provideNotificationCenter(json, module.providePushMessagesInteractor(api, module.providePushMessagesRepository(storage)), storage,
            module.providePictureCache(), memory)
    }
    private val settings by lazy { module.provideSettingsInteractor(api, debug, storage, prefs, AppModule3(app).provideSettingsHolder()) }
    /**
     * This single instance goes into trips, the socket service and the menu interactor, so the
     * isConnected checks in logIn read the connection that the login opens.
     */
    private val socketInteractor by lazy { module.provideWebSocketInteractor(prefs, profile, notifications) }
    private val trips by lazy {
        module.provideTripsInteractor(api, errors, settings, socketInteractor, profile, module.provideTripsRepository(storage, memory), network, memory)
    }
    /**
     * The socket side gets a separate OkHttp client from provideOkHttpClient, not the http client
     * that api uses.
     */
    private val socket by lazy {
        module.provideApi(module2.provideOkHttpClient(app), debug, socketInteractor, trips,
            module.provideAuctionInteractor(module.provideAuctionRepository(), api, profile), locations,
            module.provideVoIpInteractor(module.provideMobileCellHelper(), prefs), inspector)
    }

    private val auth by lazy {
        // One common repository is shared by the tariffs and payments interactors.
        val payments = module.provideCommonRepository(storage)
        module.provideMainInteractor(api, hosts, module.provideTripsRepository(storage, memory), profile, account, socket, prefs,
            module.providePictureCache(), module.provideFeedbackInteractor(api), settings,
            module.provideProfileInteractor(module.provideProfileRepository(api, profile, memory), api), context.provideCityTracker(), locations,
            notifications, module.provideFavoritesInteractor(api, module.provideFavoritesRepository(memory, storage)), module.provideShortcutsCreator(),
            module.provideTariffsInteractor(api, payments, profile), module.providePaymentsInteractor(api, profile, payments),
            module.provideMenuInteractor(module.provideMenuStateRepository(storage, profile), socketInteractor,
                module.provideSocketMessagesInteractor(socketInteractor), profile))
    }

    /**
     * The login screens' calls through AuthInteractorImpl: code types, send code, confirm with the
     * code the SMS carries, then hello, after which the interactor opens the WebSocket.
     */
    private fun logIn() {
        auth // the app's component builds its interactors on the main thread
        // runBlocking hands back the value of auth.auth, which is kept as job so the loop below
        // can poll its isCompleted.
        val job = runBlocking(Dispatchers.IO) {
            // The first code type the server offers becomes the channel. If the server offers
            // none, the !! fails the test at this point.
            val channel = auth.getSendCodeTypes(User(phone))!!.types!!.first().type
            val sent = auth.sendCode(User(phone), "en", channel, false, false, null)!!
            val user = User(phone, sent.authKey)
            // A wrong code has to be refused before the real one, which is read back from the
            // server's record for this phone, is accepted.
            assertFalse(auth.confirmAuthKey(user, channel, "", "0000").success)
            assertTrue(auth.confirmAuthKey(user, channel, "", server.lastCode(phone)!!).success)
            auth.saveUser(user)
            auth.auth(user, "manual")!!
        }
        // The app's main looper runs while hello is handled and the socket connects.
        repeat(400) { if (!job.isCompleted || !socketInteractor.isConnected()) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)).also { Thread.sleep(10) } }
        assertTrue(auth.isAuthorized() && socketInteractor.isConnected())
        // This confirms that the host check settled on the one host set in init.
        assertEquals(host, prefs.lastCheckedHost)
    }

    @Test
    fun loginPriceOrderAndItsStatusesOverTheSocketToTheEnd() {
        logIn()
        val seen = mutableListOf<String>()
        runBlocking {
            // The order uses only the first tariff of the first card, with two route points
            // resolved from coordinates by the server.
            val order = Order(tariffs = api.getCardList().first().tariffs.take(1).toMutableList(),
                routePoints = mutableListOf(api.getRoutePoint(55.7571, 37.6143), api.getRoutePoint(55.7705, 37.5953)))
            // A non-blank price must come back before the order is placed.
            assertFalse(api.calculateOrder(order.extras).priceString.isNullOrBlank())
            val id = api.makeOrder(order.extras).orderId!!
            // The loop runs at most 30 rounds. Each round records a status code only if it differs
            // from the last one recorded, so seen holds changes such as ENTERED, DRIVER_SET,
            // DOING, CLOSED. It stops at CLOSED and otherwise moves the server on by 60.
            for (minute in 0 until 30) {
                waitFor { trips.getTripStatus(id)?.statusCode?.takeIf { it != seen.lastOrNull() } }?.let { seen += it }
                if (seen.lastOrNull() == "CLOSED") break
                server.advance(60)
            }
        }
        assertEquals("ENTERED", seen.first())
        // The list is passed as the failure message so a failure shows the whole sequence.
        assertTrue(seen.toString(), "DRIVER_SET" in seen && "DOING" in seen)
        assertEquals("CLOSED", seen.last())
    }

    @Test
    fun aTripActionAnswered404DropsTheStoredTripWhileItIsVisible() {
        logIn()
        runBlocking {
            trips.saveTrips(listOf(Status(id = 424242L, statusCode = "DRIVER_SET"), Status(id = 434343L, statusCode = "CLOSED", isClosed = true)),
                true, false)
            // The server knows neither id. Each call must therefore fail with BadResponseException
            // and status 404, and a call that succeeds fails the cast.
            for (id in listOf(424242L, 434343L)) {
                val failure = runCatching { api.getOrderStatus(id) }.exceptionOrNull()
                assertEquals(404, (failure as BadResponseException).statusCode.value)
            }
            // Only the open trip is dropped after its 404; the closed one stays stored.
            assertNull(trips.getTripStatus(424242L))
            assertNotNull(trips.getTripStatus(434343L))
        }
    }

    /**
     * This tries read up to 40 times, sleeping 50 ms between tries, which is about 2 s. It returns
     * the first non-null value, or null if every try gives null.
     */
    private suspend fun <T> waitFor(read: suspend () -> T?): T? {
        repeat(40) {
            read()?.let { return it }
            Thread.sleep(50)
            // The socket's handler hands some work to the main thread, which this test holds.
            shadowOf(Looper.getMainLooper()).idle()
        }
        return null
    }
}
