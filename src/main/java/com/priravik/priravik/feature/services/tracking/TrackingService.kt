/*
 * Keeps a foreground service running while the user has orders. It mirrors the visible orders in
 * an ongoing notification, raises sounded alerts when a status changes, and pushes order summaries
 * to a paired watch. Trips arrive through the presenter callbacks (onTripsUpdated, onTripsError,
 * onAuctionOffers). handleOrderList turns them into one NotificationDataset and updateDataset
 * renders it, while a private HandlerThread runs the sound and offline-check Runnables.
 * Notification buttons and watch messages come back as start intents whose extraAction codes
 * processStartIntent dispatches, and pendingActions hides a button while its request runs. The
 * companion object keeps a shared ServiceState so that start and stop calls from anywhere agree
 * with the live instance.
 */
package com.priravik.priravik.feature.services.tracking

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.location.Location
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.text.Html
import android.view.accessibility.AccessibilityManager
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.wearable.MessageClient
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.android.gms.wearable.Wearable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.base.R
import com.priravik.shared.WearAction
import com.priravik.shared.WearActionType
import com.priravik.shared.WearTrip
import com.priravik.shared.WearTripFeature
import com.priravik.priravik.repository.status.StatusFilters
import com.priravik.priravik.di.factory.TrackingModule
import com.priravik.priravik.feature.confirm_driver.ConfirmDriverActivity
import com.priravik.priravik.feature.receivers.NetworkManager
import com.priravik.priravik.feature.services.tracking.notification.NotificationAction
import com.priravik.priravik.feature.services.tracking.notification.NotificationDataset
import com.priravik.priravik.feature.trip.TripActivity
import com.priravik.priravik.feature.voip.VoIpInteractor
import com.priravik.priravik.analytics.NotificationEvents
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.base.BaseService
import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.auction.AuctionOffer
import com.priravik.priravik.struct.status.Status
import com.priravik.priravik.ui.plate.PlateBitmapFactory
import com.priravik.priravik.util2.LanguageHandler
import com.priravik.priravik.util2.NotificationHelper
import com.priravik.priravik.util2.SoundPlayer
import com.priravik.priravik.location.LocationCenter
import com.priravik.priravik.location.LocationListener2
import com.priravik.priravik.location.LocationState
import com.priravik.priravik.util2.AppUtils
import java.io.ByteArrayOutputStream
import java.lang.ref.WeakReference
import java.nio.charset.Charset
import java.util.Collections
import java.util.HashSet
import java.util.Locale
import java.util.Vector
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlin.random.Random
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Acts as the callback target for the presenter (TrackingView), location, network and watch
 * messages at once. All of these paths end in the notification state held in currentDataset.
 */
class TrackingService : BaseService(), TrackingView, LocationListener2, NetworkManager.NetworkStatusListener,
    MessageClient.OnMessageReceivedListener {

    @Inject
    lateinit var trackingServicePresenter: TrackingServicePresenter

    @Inject
    lateinit var trackingServiceAnalytics: NotificationEvents

    @Inject
    lateinit var locationCenter: LocationCenter

    @Inject
    lateinit var voipInteractor: VoIpInteractor

    /**
     * Consecutive order-load failures while online. A successful update or an error while offline
     * resets it, and tracking stops once it passes 3.
     */
    private var errorCount: Int = 0
    /**
     * True from processOnStart's first setup until stopTracking. It keeps listeners from being
     * registered and the handler thread from being created twice.
     */
    private var running : Boolean = false
    /**
     * Delay in ms that updateTask was last posted with. A value of 0 forces handleOrderList to
     * post it again, because computeUpdateDelay never returns 0.
     */
    private var nextDelay: Long = 0
    /**
     * Number of updateTask runs since the last reconnect. Once it is positive, computeUpdateDelay
     * shortens the 600 s default to 60 s.
     */
    private var tickCount: Int = 0
    /**
     * Action codes (see processStartIntent) whose request is still running; their notification
     * buttons are left out until the code is removed. It is a Vector because coroutines and the
     * main thread both change it.
     */
    internal var pendingActions: MutableList<Int> = Vector()
    /**
     * Runnables currently posted to handler. handleOrderList uses it to tell whether
     * driverWaitTask or extendWaitTask is already queued. The set is synchronized because the
     * tasks remove themselves on the handler thread.
     */
    private val scheduledTasks: MutableSet<Runnable> = Collections.synchronizedSet(HashSet())

    /**
     * Epoch ms when the network was last reported lost, and 0 while connected. updateTask uses it
     * for a 60 s grace period.
     */
    private var disconnectedAt: Long = 0
    /**
     * Last dataset that updateDataset drew. Each new dataset is compared against it to skip
     * identical redraws and to detect status changes.
     */
    private var currentDataset: NotificationDataset? = null
    /**
     * App foreground state seen at the end of the last updateDataset call. A change forces a
     * redraw even when the dataset is equal.
     */
    private var lastAuthorized: Boolean = false
    /**
     * Background thread and handler for the sound and offline-check tasks. Both stay null until
     * processOnStart runs, so isServiceActive is false before then.
     */
    private var handlerThread: HandlerThread? = null
    private var handler: Handler? = null

    /**
     * Android vibration pattern: wait 0 ms, then vibrate 300 ms, pause 300 ms, vibrate 300 ms,
     * pause 300 ms.
     */
    private val vibrationPattern = longArrayOf(0, 300, 300, 300, 300)

    /**
     * Set asynchronously by updateWearableStatus. isActiveOrderStatus and updateDataset therefore
     * read the result of an earlier check, not the current one.
     */
    internal val wearConnected = AtomicBoolean(false)

    private val binder = LocalBinder()


    //region Init

    override fun onCreate() {
        super.onCreate()
        // Posts notification 42 before anything else, as Android requires soon after
        // startForegroundService. Every later update reuses the same ID.
        startForeground(42, buildForegroundNotification())
        // Dependencies are injected only here; none of the lateinit fields above can be used
        // before this line.
        connection?.plus(TrackingModule(this))?.inject(this)

        trackingServiceAnalytics.startFlurrySession(this)

        errorCount = 0
        running = false
        nextDelay = 0
        // Seeds the foreground state so the first updateDataset call compares against the real
        // state.
        lastAuthorized = AppUtils.isAppForeground(applicationContext)
        tickCount = 0
        disconnectedAt = 0

        // A stop requested while the service was still starting leaves the state at STOPPING. The
        // new instance honours it by tearing down at once and marking STOPPED; otherwise it marks
        // STARTED.
        state = when (state) {
            ServiceState.STOPPING -> {
                this.stopTracking()
                ServiceState.STOPPED
            }
            else -> ServiceState.STARTED
        }

        if (isServiceActive()) {
            val basePresenter = trackingServicePresenter as? Presenter<*>
            if (basePresenter != null && basePresenter.isJobCompleted()) {
                onPresenterReady()
            }
        }
    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // On Android 8+ the foreground notification is posted again if notification 42 is no
        // longer shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !NotificationHelper.isNotificationActive(this, 42)) {
            startForeground(42, buildForegroundNotification())
        }

        val basePresenter = trackingServicePresenter as? Presenter<*>
        // The presenter's load job runs only once. Later starts go straight to processOnStart.
        if (basePresenter != null && !basePresenter.isJobCompleted()) {
            (trackingServicePresenter as? Presenter<*>)?.createJob(this, intent)?.invokeOnCompletion {
                // The load ends on a background thread; the setup registers a lifecycle observer,
                // which only the main thread may do.
                launch(Dispatchers.Main) { processOnStart(intent) }
            }
        } else {
            processOnStart(intent)
        }
        // START_NOT_STICKY means the system does not recreate the service after the process is
        // killed; only a new start call brings it back.
        return Service.START_NOT_STICKY
    }

    /**
     * Does the one-time setup on the first start, then handles the intent of every start and
     * schedules a shutdown check.
     */
    private fun processOnStart(intent: Intent?) {
        // Setup runs only while running is false. stopTracking sets it back, so a later start
        // performs the setup again.
        if (!running) {
            running = true
            handlerThread = HandlerThread("TrackingService_HT").apply {
                start()
            }
            // Falls back to a main-thread Handler if the thread has no looper yet, so handler is
            // never null after this block.
            handler = when {
                handlerThread?.looper != null -> {
                    Handler(handlerThread!!.looper)
                }
                else ->
                    Handler()
            }

            // Registration errors are swallowed by the empty handler. The current network state is
            // then applied directly, without waiting for a callback.
            launch(CoroutineExceptionHandler { _, _ -> }) {
                networkManager.register(this@TrackingService)
            }
            onNetworkStateChanged(networkManager.isConnected())

            launch {
                locationCenter.subscribe(this@TrackingService)
                locationCenter.start()
            }

            // Starts the presenter, which reports back through onTripsUpdated, onTripsError and
            // onAuctionOffers.
            trackingServicePresenter.start()

            // Call-state changes redraw the notification. If registering throws, tracking goes on
            // without this listener.
            try {
                val tm = this.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager?
                tm?.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE)
            } catch (ex: Throwable) {}

            // Observes the whole process coming to the foreground, not just this service; see
            // foregroundObserver.
            ProcessLifecycleOwner.get().lifecycle.addObserver(foregroundObserver)
            // Watch messages reach onMessageReceived from this point on, and stopTracking removes
            // the listener.
            Wearable.getMessageClient(this).addListener(this)
        }

        // A start without a known extraAction, such as onAppRestarted's plain intent, returns
        // false. It then falls back to a full refresh, or to the offline notification when not
        // connected.
        val processed = processStartIntent(intent)
        if (!processed) {
            if (isTrackingEnabled()) {
                onTripsUpdated(trackingServicePresenter.getTrips())
            }
            else {
                onNetworkStateChanged(isTrackingEnabled())
            }
        }


        // Если сервис неактивен или видимых заказов нет - останавливаем его
        handler?.postDelayed({
            // This check runs 10 s after every start. If the service has become inactive or no
            // visible orders remain, it is stopped on the main thread; any error skips the check.
            try {
                if (isServiceActive()) {
                    if (StatusFilters.filterVisible(trackingServicePresenter.getTrips()).isEmpty()) launch(Dispatchers.Main + CoroutineExceptionHandler { _, _ -> }) { stopTracking() }
                } else launch(Dispatchers.Main + CoroutineExceptionHandler { _, _ -> }) { stopTracking() }
            } catch (ex: Throwable) {
            }
        }, 10000)
    }

    /**
     * Does nothing below Android 8. From there on it asks the system to start this service in the
     * foreground and immediately posts notification 42 itself.
     */
    fun startForegroundCompat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(this, Intent(this, TrackingService::class.java))
            startForeground(42, buildForegroundNotification())
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        // Every bind attaches this instance again, so a client's getService returns the live
        // service.
        binder.attach(this)
        return binder
    }

    /**
     * Active only after processOnStart has created a living handler thread, and while the shared
     * state is not STOPPED. onTripsUpdated ignores updates otherwise.
     */
    fun isServiceActive(): Boolean {
        return isActive() && handler != null && state != ServiceState.STOPPED && handlerThread?.isAlive == true
    }

    /**
     * Wraps the base context in the app's selected locale so that every getString in the service
     * uses that language.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(
            AppUtils.updateLocale(
                newBase,
                LanguageHandler.getInstance().locale
            )
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Forces a redraw because the dataset itself has not changed, and updateDataset would
        // otherwise skip it.
        currentDataset?.also { updateDataset(it, force = true) }
    }

    /**
     * Cancels the presenter's pending load before teardown. stopTracking reports to the companion,
     * and the state is then forced to STOPPED.
     */
    override fun onDestroy() {
        (trackingServicePresenter as? Presenter<*>)?.currentJob()?.cancel()

        stopTracking()

        trackingServiceAnalytics.endFlurrySession(this)

        state = ServiceState.STOPPED
        super.onDestroy()
    }

    /**
     * Builds the first foreground notification, shown before any order data exists. It uses the
     * same channel ID as updateDataset's ongoing notification.
     */
    private fun buildForegroundNotification(): Notification {
        val channelId = "0"
        val builder = NotificationCompat.Builder(this.applicationContext, channelId)

        // Makes a plain 100×100 white bitmap as a fallback small icon, or returns null if bitmap
        // creation throws.
        val generateIcon = {
            try {
                val tileSize = 100
                val bitmap = Bitmap.createBitmap(tileSize, tileSize, Bitmap.Config.ARGB_8888)
                Canvas(bitmap).drawColor(Color.WHITE)
                IconCompat.createWithBitmap(bitmap)
            } catch (ex: Throwable) {
                null
            }
        }

        try {
            // Finds the icon by resource name; getIdentifier returns 0 when it is absent. Without
            // it, a bitmap icon is tried on Android 6+, where bitmap small icons are supported.
            // With no icon at all, tracking is stopped.
            val id = resources.getIdentifier("icon_white", "drawable", this.packageName)
            if (id != 0) {
                builder.setSmallIcon(id)
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val icon = generateIcon()
                if (icon != null) builder.setSmallIcon(icon) else stopTracking()
            }
            else {
                stopTracking()
            }
        } catch (ex: Throwable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val icon = generateIcon()
                if (icon != null) builder.setSmallIcon(icon) else stopTracking()
            }
            else {
                stopTracking()
            }
        }

        try {
            // The title is also looked up by name, and "?" is shown when it is missing or the
            // lookup throws.
            val id = resources.getIdentifier("preparation_elps", "string", this.packageName)
            if (id != 0) {
                builder.setContentTitle(getString(id))
            }
            else {
                builder.setContentTitle("?")
            }
        } catch (ex: Throwable) {
            builder.setContentTitle("?")
        }

        return builder.build()
    }

    //endregion


    //region Activeness

    private fun isTrackingEnabled() : Boolean = networkManager.isConnected()

    /**
     * Trace: DOING, DRIVER_SET_PRE and DRIVER_SET always give true, ENTERED and the WAIT_CLIENT
     * codes give false, and any other code, null included, gives true only while a watch is
     * connected. updateDataset uses this result to alert on the move to ENTERED and to choose the
     * 15 s watch alert.
     */
    private fun isActiveOrderStatus(statusId: String?): Boolean {
        return when (statusId) {
            "DOING", "DRIVER_SET_PRE", "DRIVER_SET" -> true
            else -> when {
                wearConnected.get() -> when (statusId) {
                    "ENTERED", "WAIT_CLIENT_A", "WAIT_CLIENT", "WAIT_CLIENT_RE" -> false
                    else -> true
                }
                else -> false
            }
        }
    }

    /**
     * True when the trip screen is not on top (app in the background or another activity topmost)
     * and the device is not locked. onAuctionOffers adds a click intent only in that case.
     */
    private fun canShowOrderActions(): Boolean {
        val appContext = this.applicationContext
        return (!AppUtils.isAppForeground(appContext) ||
                !AppUtils.getTopActivityName(appContext).equals(TripActivity::class.simpleName.toString(), ignoreCase = true)) &&
                !AppUtils.isKeyguardLocked(appContext)
    }

    /**
     * The same screen test without the lock check. It decides whether the extend-wait dataset gets
     * a click intent.
     */
    private fun isNotOnTripScreen() : Boolean {
        val appContext = this.applicationContext
        return (!AppUtils.isAppForeground(appContext) ||
                !AppUtils.getTopActivityName(appContext).equals(TripActivity::class.simpleName.toString(), ignoreCase = true))
    }

    //endregion


    //region Main logic

    internal fun processStartIntent(intent: Intent?) : Boolean {
        // Dispatches the extraAction code carried by notification buttons and watch messages. It
        // returns true when the code was handled, and false for a missing intent, a missing action
        // or an unknown code; -1 marks an absent extra.
        if (intent != null) {
            val action = intent.getIntExtra("extraAction", -1)
            val orderId = intent.getLongExtra("extraOrderId", -1L)
            val wear = intent.getBooleanExtra("extraWear", false)


            if (action != -1) {
                when (action) {

                    //region Open order
                    1 -> {
                        trackingServiceAnalytics.trackNotiClick()

                        showOrder(orderId)
                    }
                    //endregion

                    //region Cancel order
                    2 -> {
                        trackingServiceAnalytics.trackNotiCancel()

                        // Codes 2 and 9 both mark 2 and 9 as pending. Cancel and Continue
                        // therefore both vanish from the redrawn notification until the request
                        // ends. A repeated tap, or a missing order ID, does nothing.
                        if (!pendingActions.contains(2) && orderId != -1L) {
                            pendingActions.add(2)
                            pendingActions.add(9)
                            onTripsUpdated(trackingServicePresenter.getTrips())

                            val ex = CoroutineExceptionHandler { _, _ -> }
                            launch(ex) { launchCancelOrder(orderId, wear) }
                        }
                    }
                    //endregion

                    //region Edit order
                    3 -> {
                        trackingServiceAnalytics.trackNotiEdit()

                        if (!pendingActions.contains(3) && orderId != -1L) {
                            pendingActions.add(3)

                            // Searches visible trips only. handleEditOrder clears code 3 even when
                            // no order is found.
                            handleEditOrder(StatusFilters.findById(StatusFilters.filterVisible(trackingServicePresenter.getTrips()), orderId))
                        }
                    }
                    //endregion

                    //region Confirm driver
                    4 -> {
                        trackingServiceAnalytics.trackGoOutPush()

                        if (!pendingActions.contains(4) && orderId != -1L) {

                            // Stops the driver-wait sound task before confirming. Pending code 4
                            // keeps handleOrderList from posting the task again until
                            // launchDriverWait finishes.
                            handler?.removeCallbacks(driverWaitTask)
                            scheduledTasks.remove(driverWaitTask)

                            pendingActions.add(4)
                            onTripsUpdated(trackingServicePresenter.getTrips())

                            launch(CoroutineExceptionHandler { _, _ -> }) { launchDriverWait(orderId) }

                            SoundPlayer.getInstance(applicationContext)?.stop()
                        }
                    }
                    //endregion

                    //region Call driver
                    5 -> {
                        trackingServiceAnalytics.trackCallHandsUp()

                        showCallDriverDialog(orderId)
                    }
                    //endregion

                    //region Share
                    6 -> {
                        trackingServiceAnalytics.trackNotiShare()

                        // Collapses the notification shade before the share chooser opens.
                        this.closeSystemDialogs()

                        shareTrip(orderId)
                    }
                    //endregion

                    //region Stop tracking
                    7 -> {
                        trackingServiceAnalytics.trackNotiNoNetOk()

                        // Code 7 comes from the OK button of the offline alert (createOkAction)
                        // and stops tracking entirely.
                        stopTracking()
                    }
                    //endregion

                    //region Call phone
                    8 -> {
                        trackingServiceAnalytics.trackNotiNoNetCall()

                        // Code 8 is the Call button of the offline alert. It opens the dialer on
                        // the support number if one is known, and tracking stops either way.
                        try {
                            val phoneNumber = trackingServicePresenter.getSupportPhone()
                            if (phoneNumber != null) {
                                val dialIntent = Intent(Intent.ACTION_DIAL, Uri.parse(String.format("tel:%s", phoneNumber)))
                                dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                applicationContext.startActivity(dialIntent)
                            }
                        } catch (ex: Throwable) { }

                        stopTracking()
                    }
                    //endregion

                    //region Continue search
                    9 -> {
                        trackingServiceAnalytics.trackNotiAddTime()

                        // Blocked only by a pending 9, but it marks both 2 and 9, just as code 2
                        // does.
                        if (!pendingActions.contains(9) && orderId != -1L) {
                            pendingActions.add(2)
                            pendingActions.add(9)
                            onTripsUpdated(trackingServicePresenter.getTrips())
                            launch(CoroutineExceptionHandler { _, _ -> }) { launchContinueSearch(orderId, wear) }
                        }
                    }
                    //endregion

                    //region Open update
                    10 -> {
                        // Looks through all trips, not only visible ones, then hides the alert.
                        // The only sender of code 10 is the auction notification.
                        if (!pendingActions.contains(10) && orderId != -1L) {
                            pendingActions.add(10)
                            handleOpenUpdate(StatusFilters.findById(trackingServicePresenter.getTrips(), orderId))

                            notificationCenter.hideAlert()
                        }
                    }
                    //endregion

                    else -> return false
                }

                return true
            }
        }

        return false
    }

    /**
     * Both outcomes clear pending codes 2 and 9 and redraw, so the buttons return. Only on success
     * are extendWaitTime set to 0 and the shown-dialog flag cleared on the cached order, and the
     * result is stored through updateTrips. A null result counts as failure. A request that came
     * from the watch gets the result message toasted there.
     */
    private suspend fun launchContinueSearch(orderId: Long, wear: Boolean) {
        val result = trackingServicePresenter.continueSearch(orderId)
        if (wear) {
            sendWearToast(result?.message)
        }

        if (result != null && result.isSuccess()) {
            pendingActions.remove(2)
            pendingActions.remove(9)

            val order = trackingServicePresenter.findTrip(orderId)
            if (order != null) {
                order.extendWaitTime = 0L
                trackingServicePresenter.clearOrderFlag(order.id, "ExtendWaitTime_dialog_showed")
                trackingServicePresenter.updateTrips(listOf(order))
            }

            onTripsUpdated(trackingServicePresenter.getTrips())
        }
        else {
            pendingActions.remove(2)
            pendingActions.remove(9)

            onTripsUpdated(trackingServicePresenter.getTrips())
        }
    }

    /**
     * On success the cached order is moved to WAIT_CLIENT locally through updateTrips. On failure
     * the pending code is cleared and the notification redrawn, so the confirm button reappears.
     */
    private suspend fun launchDriverWait(orderId: Long) {
        if (trackingServicePresenter.confirmDriver(orderId)) {
            pendingActions.remove(4)

            val order = trackingServicePresenter.findTrip(orderId)
            if (order != null) {
                order.statusCode = "WAIT_CLIENT"
                trackingServicePresenter.updateTrips(listOf(order))
            }
        }
        else {
            pendingActions.remove(4)
            onTripsUpdated(trackingServicePresenter.getTrips())
        }
    }

    /**
     * Sends the cancel with KeyValue("80", "") as its reason argument. On success the cached order
     * is marked CLOSED_CANCEL locally before the redraw; on failure only the pending codes are
     * cleared.
     */
    private suspend fun launchCancelOrder(orderId: Long, wear: Boolean) {
        val result = trackingServicePresenter.cancelTrip(
            orderId,
            KeyValue("80", "")
        )
        if (wear) {
            sendWearToast(result?.message)
        }

        if (result != null && result.isSuccess()) {
            pendingActions.remove(2)
            pendingActions.remove(9)

            val order = trackingServicePresenter.findTrip(orderId)
            if (order != null) {
                order.statusCode = "CLOSED_CANCEL"
                trackingServicePresenter.updateTrips(listOf(order))
            }

            onTripsUpdated(trackingServicePresenter.getTrips())
        } else {
            pendingActions.remove(2)
            pendingActions.remove(9)
            onTripsUpdated(trackingServicePresenter.getTrips())
        }
    }

    //endregion


    //region View

    override fun onNetworkStatusChanged(status: Boolean) = onNetworkStateChanged(status)

    fun onNetworkStateChanged(isConnected: Boolean) {
        // Any shown alert and extra notification are cleared first, in both directions.
        notificationCenter.hideAlert()

        notificationCenter.hideNotification()

        if (isConnected) {
            // Reconnects the socket with the user's phone, or with an empty string when there is
            // no user. Removing updateTask and zeroing nextDelay makes the next handleOrderList
            // post it afresh.
            webSocketService.connect(
                authPresenter.getAuthSettings(),
                null,
                authPresenter.user?.phone ?: "",
                true
            )

            disconnectedAt = 0
            nextDelay = 0
            tickCount = 0

            handler?.removeCallbacks(updateTask)
        }
        else {
            // The offline dataset keeps the previous status code, or "no_connection" when nothing
            // was shown before. updateDataset therefore sees no status change and raises no status
            // alert for it.
            disconnectedAt = System.currentTimeMillis()

            updateDataset(NotificationDataset(
                getString(R.string.no_network_connection),
                getString(R.string.error_connection_message),
                null,
                null,
                getPendingIntent(),
                getPendingIntent(),
                currentDataset?.status ?: "no_connection",
                ArrayList()
            ))
        }
    }

    override fun onLocationStateChanged(state: LocationState, additionalData: Any?) {}

    override fun onPresenterReady() {
        // Without an authorized user there is nothing to track, so the service shuts down.
        if (trackingServicePresenter.isAuthorized()) {
            onTripsUpdated(trackingServicePresenter.getTrips())
        } else {
            stopTracking()
        }
    }

    override fun onError(e: java.lang.Exception?) {
        e?.printStackTrace()
    }

    override fun onTripsUpdated(trips: List<Status>?) {
        // Updates are ignored until processOnStart has run, and while offline;
        // onNetworkStateChanged and updateTask cover that period instead.
        if (!isServiceActive()) return

        if (isTrackingEnabled()) {
            errorCount = 0

            // Обновление для Wear
            updateWearableStatus()

            // Обработка заказов
            handleOrderList(trips)
        }
    }

    override fun onTripsError(error: Throwable?) {
        if (isTrackingEnabled()) {
            // Trace: three failures while online show the counts 1, 2 and 3. The fourth makes
            // errorCount 4, and tracking stops below.
            errorCount++

            val title = getString(R.string.tos_get_orders_error_title)
            val message = String.format(getString(R.string.tos_get_orders_error_subtitle), errorCount)
            updateDataset(NotificationDataset(
                title,
                message,
                null,
                null,
                getPendingIntent(),
                null,
                "",
                ArrayList()
            ))
        }
        else {
            errorCount = 0
        }

        if (errorCount > 3) stopTracking()
    }

    /**
     * Shows one notification tagged "AUCTION" for new offers unless an alert is already up. Its
     * open intent always targets code 10 for the trip, and the click intent is added only when
     * canShowOrderActions allows it. When offers become empty while that notification exists, the
     * alert is cleared.
     */
    override fun onAuctionOffers(tripId: Long, offers: List<AuctionOffer>?) {
        if (!offers.isNullOrEmpty() && !notificationCenter.isAlertShown()) {
            val title = getString(R.string.new_offers)
            val message = getString(R.string.select_offer)

            val openOrderIntent = createOpenUpdateAction(tripId).pendingIntent
            val clickIntent = if (canShowOrderActions()) createOpenUpdateAction(tripId).pendingIntent else null
            val actions = emptyList<NotificationAction>()
            val sound = SoundPlayer.getSoundUri(applicationContext, SoundPlayer.SoundType.MESSAGE)

            val notification = NotificationHelper.buildNotification(
                applicationContext,
                false,
                title,
                message,
                null,
                null,
                null,
                null,
                null,
                openOrderIntent,
                clickIntent,
                null,
                actions,
                "2",
                sound,
                null,
                "call",
                false,
                null,
                vibrationPattern
            )

            if (notification != null) {
                notificationCenter.showNotification(
                    notification,
                    "AUCTION",
                    false,
                    true,
                    SoundPlayer.SoundType.STATUS_CHANGE
                )
            }
        }

        if (offers.isNullOrEmpty() && notificationCenter.findNotification("AUCTION") != null) {
            notificationCenter.hideAlert()
        }
    }

    override fun onLocationUpdated(location: Location?) {}

    //endregion


    //region Handling logic preparations

    private fun stopTracking() {
        // The presenter stop, listener cleanup and final report run on every call. The handler,
        // sounds, notifications, thread and foreground state are torn down only while running, so
        // a second call only repeats the unregistering and the report.
        trackingServicePresenter.stop()

        launch(CoroutineExceptionHandler { _, _ -> }) {
            networkManager.unregister(this@TrackingService)
        }

        try {
            val tm = this.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager?
            tm?.listen(phoneListener, PhoneStateListener.LISTEN_NONE)
        } catch (ex: Throwable) {}

        ProcessLifecycleOwner.get().lifecycle.removeObserver(foregroundObserver)
        Wearable.getMessageClient(this).removeListener(this)

        if (running) {
            running = false
            handler?.removeCallbacks(driverWaitTask)
            handler?.removeCallbacks(extendWaitTask)
            handler?.removeCallbacks(updateTask)
            // Drops everything still queued on the handler, including an updateTask that reposted
            // itself for the grace period.
            handler?.removeCallbacksAndMessages(null)
            if (SoundPlayer.getInstance(applicationContext)?.getCurrentType() == SoundPlayer.SoundType.DRIVER_WAIT) {
                SoundPlayer.getInstance(applicationContext)?.stop()
            }
            scheduledTasks.clear()
            nextDelay = 0
            tickCount = 0
            disconnectedAt = 0

            locationCenter.unsubscribe(this)

            notificationCenter.hideAlert()
            notificationCenter.hideNotification()

            // Quitting ends the looper, and nothing posted to handler afterwards will run.
            handlerThread?.interrupt()
            handlerThread?.quit()

            // VoIP is shut down only when the app's task has no activities left.
            if (AppUtils.getTaskActivitiesCount(this) == 0) {
                voipInteractor.shutdown()
            }

            stopForeground(true)
            stopSelf()
        }

        // Sends an empty trip list to the watch.
        updateWearTrips(ArrayList())

        // Reports to the companion. From STARTED this only marks STOPPING; onDestroy then sets
        // STOPPED.
        stop(applicationContext)
    }

    //endregion


    //region Handling Data changes

    private fun handleOrderList(orderList: List<Status>?) {
        // Turns the trip list into sound tasks, update scheduling and one NotificationDataset. An
        // empty visible list stops tracking instead. Trips in DRIVER_WAIT or DRIVER_WAIT_ARE count
        // as waiting.
        val trips = StatusFilters.filterVisible(orderList)
        if (trips.isNotEmpty()) {
            val waitingTrips = StatusFilters.filterByStatus(trips, arrayOf("DRIVER_WAIT", "DRIVER_WAIT_ARE"), false)
            if (waitingTrips.isNotEmpty()) {
                // scheduledTasks keeps driverWaitTask from being queued twice. The task removes
                // itself when it runs, so each later update while a driver waits posts it again,
                // unless a driver confirmation is pending.
                if (!scheduledTasks.contains(driverWaitTask) && !pendingActions.contains(4)) {
                    handler?.removeCallbacks(driverWaitTask)
                    scheduledTasks.add(driverWaitTask)
                    handler?.post(driverWaitTask)
                }

                // Only the first waiting trip is checked for driver confirmation. On API 29+ the
                // confirm screen opens only while the app is in the foreground, in line with the
                // platform's limits on background activity starts. On older versions a locked
                // screen also qualifies.
                waitingTrips.takeIf { it.isNotEmpty() }?.let { list ->
                    val tripId = list[0]?.id
                    trackingServicePresenter.findTrip(tripId)?.takeIf { it.isDriverConfirmationRequired() }?.let {
                        if (Build.VERSION.SDK_INT > 28) {
                            if (AppUtils.isAppForeground(applicationContext)) {
                                ConfirmDriverActivity.start(applicationContext, tripId.toString())
                            }
                        } else if (AppUtils.isKeyguardLocked(applicationContext) || AppUtils.isAppForeground(applicationContext)) {
                            ConfirmDriverActivity.start(applicationContext, tripId.toString())
                        }
                    }
                }
            } else {
                // With no waiting trip, the driver-wait task is cancelled and only the driver-wait
                // sound is silenced; other sounds keep playing.
                handler?.removeCallbacks(driverWaitTask)
                scheduledTasks.remove(driverWaitTask)
                if (SoundPlayer.getInstance(applicationContext)?.getCurrentType() == SoundPlayer.SoundType.DRIVER_WAIT) {
                    SoundPlayer.getInstance(applicationContext)?.stop()
                }
            }

            // The extend-wait sound is queued 1.5 s later, and only while driverWaitTask is not
            // queued, so the driver-wait sound takes priority.
            val extendWaitTrip = trips.firstOrNull { it.statusCode == "ENTERED" && it.isWaitExtendRequired() }
            if (extendWaitTrip != null) {
                if (!scheduledTasks.contains(driverWaitTask) && !scheduledTasks.contains(extendWaitTask)) {
                    handler?.removeCallbacks(extendWaitTask)
                    scheduledTasks.add(extendWaitTask)
                    handler?.postDelayed(extendWaitTask, 1500L)
                }
            } else {
                handler?.removeCallbacks(extendWaitTask)
                scheduledTasks.remove(extendWaitTask)
            }

            // Posts updateTask again only when the computed delay changed. Example: nextDelay is
            // 300000 and the nearest ETA is now 3 min, giving 240000, so the old post is replaced.
            // Because updateTask zeroes nextDelay, each of its runs is followed by a new post on
            // the next update.
            if (networkManager.isConnected() && nextDelay != computeUpdateDelay()) {
                nextDelay = computeUpdateDelay()
                handler?.removeCallbacks(updateTask)
                handler?.postDelayed(updateTask, nextDelay)
            }

            // With one visible trip, the notification follows that trip's state, tested in the
            // order below.
            if (trips.size == 1) {
                val status = trips[0]
                when {
                    status.isSearching() -> {
                        val actions = ArrayList<NotificationAction>()
                        val needExtendWait: Boolean
                        // When the search needs an extension, Cancel and Continue take the place
                        // of Edit, and alert texts with the "driver not found" message are
                        // attached. The order flag is set every time this branch runs.
                        if (status.isWaitExtendRequired()) {
                            trackingServicePresenter.setOrderFlag(status.id, "ExtendWaitTime_dialog_showed")
                            if (!pendingActions.contains(2)) {
                                actions.add(createCancelOrderAction(status.id))
                            }
                            if (!pendingActions.contains(9)) {
                                actions.add(createContinueSearchAction(status.id))
                            }
                            needExtendWait = true
                        } else {
                            if (!pendingActions.contains(3)) {
                                actions.add(createEditOrderAction(status.id))
                            }
                            needExtendWait = false
                        }

                        // The "#plate#" marker becomes the car info when the trip has no plate,
                        // and is removed when it has one, since the plate is passed separately.
                        // Example: "Car #plate#" with no plate and car info "Grey sedan" becomes
                        // "Car Grey sedan".
                        val text = status.statusText?.replace(
                            "#plate#",
                            if (status.plate == null) status.carInfo ?: "" else ""
                        ) ?: ""

                        updateDataset(NotificationDataset(
                            stripHtml(text),
                            getString(R.string.tos_active_default_subtitle),
                            status.carInfo,
                            status.plate,
                            getPendingIntent(),
                            if (needExtendWait && isNotOnTripScreen()) getPendingIntent() else null,
                            status.statusCode,
                            actions,
                            if (needExtendWait) {
                                androidx.core.util.Pair.create(
                                    stripHtml(status.statusText ?: ""),
                                    getString(R.string.driver_not_found)
                                )
                            } else null
                        ))
                    }
                    status.isDriverAssigned() -> {
                        val actions = ArrayList<NotificationAction>()
                        if (!pendingActions.contains(5)) {
                            actions.add(createCallDriverAction(status.id))
                        }
                        updateDataset(NotificationDataset(
                            status.title,
                            status.subtitle,
                            status.carInfo,
                            status.plate,
                            getPendingIntent(),
                            null,
                            status.statusCode,
                            actions
                        ))
                    }
                    status.isDriverConfirmationRequired() -> {
                        val actions = ArrayList<NotificationAction>()
                        if (!pendingActions.contains(4)) {
                            actions.add(createConfirmDriverAction(status.id))
                        }
                        // In the background the dataset carries a click intent to the confirm
                        // screen and alert texts; in the foreground it carries neither.
                        val isAppActive = AppUtils.isAppForeground(applicationContext)
                        updateDataset(NotificationDataset(
                            status.title,
                            status.subtitle,
                            status.carInfo,
                            status.plate,
                            getPendingIntent(),
                            if (!isAppActive) ConfirmDriverActivity.createPendingIntent(applicationContext, status.id.toString()) else null,
                            status.statusCode,
                            actions,
                            if (!isAppActive) androidx.core.util.Pair.create(status.title, status.subtitle) else null
                        ))
                    }
                    status.isDriverArrived() -> {
                        updateDataset(NotificationDataset(
                            status.title,
                            status.subtitle,
                            status.carInfo,
                            status.plate,
                            getPendingIntent(),
                            null,
                            status.statusCode,
                            ArrayList()
                        ))
                    }
                    status.isInProgress() -> {
                        updateDataset(NotificationDataset(
                            status.title,
                            status.tripInfo,
                            status.carInfo,
                            status.plate,
                            getPendingIntent(),
                            null,
                            status.statusCode,
                            mutableListOf(createShareAction(status.id))
                        ))
                    }
                    else -> {
                        updateDataset(NotificationDataset(
                            getString(R.string.tos_active_default_order_title),
                            getString(R.string.tos_active_default_subtitle),
                            status.carInfo,
                            status.plate,
                            getPendingIntent(),
                            null,
                            status.statusCode,
                            ArrayList()
                        ))
                    }
                }
            } else {
                // With several visible trips, a waiting trip that needs driver confirmation wins,
                // then a searching trip needing an extension, and otherwise a count summary. The
                // first let yields Unit when it draws and null when findTrip fails or no
                // confirmation is needed, which hands over to the elvis branch. handled stays null
                // only when both find nothing.
                val handled = waitingTrips.takeIf { it.isNotEmpty() }?.let { list ->
                    val tripId = list[0]?.id
                    trackingServicePresenter.findTrip(tripId)?.takeIf { it.isDriverConfirmationRequired() }?.let { trip ->
                        val actions = ArrayList<NotificationAction>()
                        if (!pendingActions.contains(4)) {
                            actions.add(createConfirmDriverAction(trip.id))
                        }
                        updateDataset(NotificationDataset(
                            trip.title,
                            trip.subtitle,
                            trip.carInfo,
                            trip.plate,
                            getPendingIntent(),
                            ConfirmDriverActivity.createPendingIntent(applicationContext, trip.id.toString()),
                            trip.statusCode,
                            actions,
                            androidx.core.util.Pair.create(trip.title, trip.subtitle)
                        ))
                    }
                } ?: trips.firstOrNull { it.isSearching() && it.isWaitExtendRequired() }?.let { trip ->
                    val actions = ArrayList<NotificationAction>()
                    trackingServicePresenter.setOrderFlag(trip.id, "ExtendWaitTime_dialog_showed")
                    if (!pendingActions.contains(2)) {
                        actions.add(createCancelOrderAction(trip.id))
                    }
                    if (!pendingActions.contains(9)) {
                        actions.add(createContinueSearchAction(trip.id))
                    }
                    // The title shows the number of visible trips. Alert texts and a click intent
                    // are added only if at least one button is not pending, and both intents name
                    // this trip's ID.
                    val title = String.format(getString(R.string.tos_active_orders_title), trips.size)
                    updateDataset(NotificationDataset(
                        title,
                        getString(R.string.tos_active_default_subtitle),
                        null,
                        null,
                        getPendingIntent(trip.id),
                        if (actions.isEmpty()) null else getPendingIntent(trip.id),
                        "",
                        actions,
                        if (actions.isEmpty()) null else androidx.core.util.Pair.create(
                            stripHtml(trip.statusText ?: ""),
                            getString(R.string.driver_not_found)
                        )
                    ))
                }

                if (handled == null) {
                    val title = String.format(getString(R.string.tos_active_orders_title), trips.size)
                    updateDataset(NotificationDataset(
                        title,
                        getString(R.string.tos_active_default_subtitle),
                        null,
                        null,
                        getPendingIntent(),
                        null,
                        "",
                        ArrayList()
                    ))
                }
            }

            // Uses the unfiltered list, so an auction on a hidden trip still keeps the "AUCTION"
            // notification. With no auction left, that alert is cleared.
            val auctionTrip = orderList?.lastOrNull { it.hasAuction() }
            val hasAuctionNotification = notificationCenter.findNotification("AUCTION") != null
            if (auctionTrip == null && hasAuctionNotification) {
                notificationCenter.hideAlert()
            }
        } else {
            stopTracking()
        }

        // The watch receives every non-closed trip, whether visible or not.
        updateWearTrips(orderList?.filter { !it.isClosed })
    }

    /**
     * Each button kind uses its action code as the request code, and so has its own PendingIntent.
     * Extras do not make intents distinct, so with FLAG_UPDATE_CURRENT a later call with the same
     * code replaces the extras of an earlier one.
     */
    private fun createOkAction() = NotificationAction(
        R.drawable.ic_chevron_right_white_24dp,
        getString(R.string.Ok),
        PendingIntent.getService(
            this,
            7,
            Intent(this, TrackingService::class.java).apply {
                putExtra("extraAction", 7)
            },
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    )

    private fun createCallAction() = NotificationAction(
        R.drawable.ic_chevron_right_white_24dp,
        getString(R.string.Call),
        PendingIntent.getService(
            this,
            8,
            Intent(this, TrackingService::class.java).apply {
                putExtra("extraAction", 8)
            },
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    )

    /**
     * Tap intent for the notification body, with code 1 and request code 0.
     */
    private fun getPendingIntent(orderId: Long? = null): PendingIntent {
        return PendingIntent.getService(
            this,
            0,
            Intent(this, TrackingService::class.java).apply {
                putExtra("extraAction", 1)

                // putExtra returns the Intent, so this fallback runs only when orderId is null. It
                // then names the order only when exactly one is visible; otherwise no ID is sent,
                // and showOrder receives -1.
                if (orderId == null || putExtra("extraOrderId", orderId) == null) {
                    val orders = StatusFilters.filterVisible(trackingServicePresenter.getTrips())
                    if (orders.size == 1) {
                        putExtra("extraOrderId", orders[0].id)
                    }
                }

            },
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    private fun createEditOrderAction(orderId: Long) = NotificationAction(
        R.drawable.ic_chevron_right_white_24dp,
        getString(R.string.EditOrder),
        PendingIntent.getService(
            this,
            3,
            Intent(this, TrackingService::class.java).apply {
                putExtra("extraAction", 3)
                putExtra("extraOrderId", orderId)
            },
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    )

    /**
     * The wear flag defaults to false for notification buttons; onMessageReceived passes true.
     */
    private fun createCancelOrderAction(orderId: Long, wear: Boolean = false) = NotificationAction(
        R.drawable.ic_chevron_right_white_24dp,
        getString(R.string.cancel_order),
        PendingIntent.getService(
            this,
            2,
            Intent(this, TrackingService::class.java).apply {
                putExtra("extraAction", 2)
                putExtra("extraOrderId", orderId)
                putExtra("extraWear", wear)
            },
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    )

    private fun createCallDriverAction(orderId: Long) = NotificationAction(
        R.drawable.ic_chevron_right_white_24dp,
        getString(R.string.Call),
        PendingIntent.getService(
            this,
            5,
            Intent(this, TrackingService::class.java).apply {
                putExtra("extraAction", 5)
                putExtra("extraOrderId", orderId)
            },
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    )

    private fun createShareAction(orderId: Long) = NotificationAction(
        R.drawable.ic_chevron_right_white_24dp,
        getString(R.string.Share),
        PendingIntent.getService(
            this,
            6,
            Intent(this, TrackingService::class.java).apply {
                putExtra("extraAction", 6)
                putExtra("extraOrderId", orderId)
            },
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    )

    private fun createOpenUpdateAction(orderId: Long) = NotificationAction(
        R.drawable.ic_chevron_right_white_24dp,
        getString(R.string.open_update_link),
        PendingIntent.getService(
            this,
            10,
            Intent(this, TrackingService::class.java).apply {
                putExtra("extraAction", 10)
                putExtra("extraOrderId", orderId)
            },
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    )

    private fun createConfirmDriverAction(orderId: Long) = NotificationAction(
        R.drawable.ic_chevron_right_white_24dp,
        getString(R.string.Ok).uppercase(Locale.getDefault()),
        PendingIntent.getService(
            this,
            4,
            Intent(this, TrackingService::class.java).apply {
                putExtra("extraAction", 4)
                putExtra("extraOrderId", orderId)
            },
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    )

    /**
     * Returns the next offline-check delay in ms, based on the nearest driver ETA.
     */
    private fun computeUpdateDelay(): Long {
        val defaultDelay = 10L*60
        var delay = defaultDelay

        StatusFilters.filterVisible(trackingServicePresenter.getTrips()).forEach {
            // Only trips that are neither completed nor in progress count. An ETA above 10 minutes
            // is ignored, and an unparsable one counts as 0 s.
            if (it?.isCompleted() == false && !it.isInProgress()) {
                val minutes = it.arrivalMinutes
                if (minutes != null) {
                    var seconds = 0
                    try {
                        seconds = Integer.valueOf(minutes) * 60
                    } catch (ex: Throwable) {
                    }
                    if (seconds <= defaultDelay) {
                        if (seconds < delay) delay = seconds.toLong()
                    }
                }
            }
        }

        if (delay < 0) delay = 0

        // Trace: a nearest ETA of "4" gives 240 s, plus 60, so 300000 ms. With no ETA, or with
        // "10" (which equals the default), the result is 600000 ms before the first updateTask run
        // and 60000 ms after it. The result is never below 60000 ms.
        delay = when {
            delay != defaultDelay -> delay + 60
            tickCount > 0 -> 60
            else -> delay
        }

        return delay*1000
    }

    /**
     * A null list sends nothing, and an empty list sends an empty array.
     */
    private fun updateWearTrips(trips: List<Status>?) {
        if (trips != null) {
            val wearTrips: MutableList<WearTrip> = mutableListOf()
            trips.filter { !it.isClosed }.forEach {
                try {
                    val routeTitles: MutableList<String> = mutableListOf()
                    it.routePoints
                        .forEach { v: RoutePointResponse? ->
                            if (v != null) {
                                // Each route point title is formatted with the user's location ID,
                                // and a null title becomes an empty entry.
                                routeTitles += v.formatTitle(authPresenter.user?.location?.id) ?: ""
                            }
                        }

                    val features: MutableList<WearTripFeature> = mutableListOf()
                    // Each feature tells the watch which action buttons to offer for this trip.
                    if (it.isDriverConfirmationRequired()) {
                        features += WearTripFeature.NeedConfirmDriver()
                    }
                    if (it.isWaitExtendRequired()) {
                        features += WearTripFeature.NeedСontinueSearch()
                        features += WearTripFeature.CancelTrip()
                    }

                    // The plate is drawn into a bitmap, PNG-encoded and then recycled. An encoding
                    // failure leaves the image null. A failure anywhere else drops the whole trip
                    // from the list without notice.
                    val icon = if (it.plate != null) {
                        PlateBitmapFactory.createPlateBitmap(
                            applicationContext,
                            pictureCache.getBitmap(it.plate?.imageUrl),
                            12,
                            it.plate!!,
                            0.5f
                        )
                    } else null
                    // Trips needing confirmation show their confirmation text, falling back to the
                    // status text. A non-empty notice is put in front of it as HTML.
                    var body = if (it.isDriverConfirmationRequired()) {
                        it.confirmationText ?: it.statusText
                    } else it.statusText

                    if (it.notice?.isNotEmpty() == true) {
                        body = "${it.noticeHtml}<br/><br/>$body"
                    }

                    val image = try {
                        val stream = ByteArrayOutputStream()
                        icon?.compress(Bitmap.CompressFormat.PNG, 100, stream)
                        icon?.recycle()
                        stream.toByteArray()
                    } catch (ex: Throwable) {
                        null
                    }

                    wearTrips += WearTrip(
                        it.id,
                        body ?: "",
                        Pair(image, it.carInfo),
                        routeTitles,
                        it.priceText ?: "",
                        features.toList(),
                        LanguageHandler.getInstance().locale
                    )
                } catch (ex: Throwable) {}
            }

            // Stores the JSON under the trips path. If encoding throws, an empty string is stored
            // instead.
            Wearable.getDataClient(applicationContext)
                    .putDataItem(
                            PutDataMapRequest.create(applicationContext.getString(R.string.wear_path_trips)).apply {
                                dataMap.putString(
                                        applicationContext.getString(R.string.wear_path_trips),
                                        try { Gson().toJsonTree(wearTrips).toString() } catch (ex: Throwable) { "" }
                                )
                                // A random key/value pair makes every data item differ, so the
                                // Data Layer reports a change even when the trips are identical.
                                dataMap.putString(
                                        Random.nextLong().toString(),
                                        Random.nextLong().toString()
                                )
                            }.asPutDataRequest()
                    )
        }
    }

    /**
     * Opens the edit screen when the order exists. Code 3 is cleared and the notification redrawn
     * either way, so the Edit button returns.
     */
    private fun handleEditOrder(order: Status?) {
        if (order != null) {
            closeSystemDialogs()
            trackingServicePresenter.openOrder(order.id, "open_edit_order_extra")
        }

        pendingActions.remove(3)
        onTripsUpdated(trackingServicePresenter.getTrips())
    }

    /**
     * Opens the order when it exists. Code 10 is cleared and the notification redrawn either way.
     */
    private fun handleOpenUpdate(order: Status?) {
        if (order != null) {
            closeSystemDialogs()
            trackingServicePresenter.openOrder(order.id, null)
        }

        pendingActions.remove(10)
        onTripsUpdated(trackingServicePresenter.getTrips())
    }

    /**
     * Passes null to openOrder when the ID is not among the visible trips.
     */
    private fun showOrder(orderId: Long) {
        trackingServicePresenter.openOrder(
            StatusFilters.findById(StatusFilters.filterVisible(trackingServicePresenter.getTrips()), orderId)?.id,
            null
        )
    }

    /**
     * The dialog extra is sent only when the order was found.
     */
    private fun showCallDriverDialog(orderId: Long) {
        closeSystemDialogs()

        val order = StatusFilters.findById(StatusFilters.filterVisible(trackingServicePresenter.getTrips()), orderId)
        trackingServicePresenter.openOrder(order?.id, if (order != null) "open_call_to_driver_dialog_extra" else null)
    }

    /**
     * Nothing happens without a non-empty track URL. FLAG_ACTIVITY_NEW_TASK is needed because the
     * chooser is started from a service context.
     */
    private fun shareTrip(orderId: Long) {
        StatusFilters.findById(StatusFilters.filterVisible(trackingServicePresenter.getTrips()), orderId)?.also {
            if (it.trackUrl?.isNotEmpty() == true) {
                val sendIntent = Intent(Intent.ACTION_SEND)
                sendIntent.type = "text/plain"
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name_long))
                sendIntent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.share_track), it.trackUrl))

                val shareIntent = Intent.createChooser(sendIntent, null)
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                startActivity(shareIntent)
            }
        }
    }


    /**
     * Skips null or empty messages. The random pair forces a change event, as in updateWearTrips.
     */
    private fun sendWearToast(message: String?) {
        if (message != null && message.isNotEmpty()) {
            Wearable.getDataClient(applicationContext)
                    .putDataItem(
                            PutDataMapRequest.create(
                                    applicationContext.getString(R.string.wear_path_toast)
                            ).apply {
                                dataMap.putString(
                                        applicationContext.getString(R.string.wear_path_toast),
                                        message
                                )
                                dataMap.putString(
                                        Random.nextLong().toString(),
                                        Random.nextLong().toString()
                                )
                            }.asPutDataRequest()
                    )
        }
    }

    //endregion


    //region Tasks

    override fun closeSystemDialogs() {
        // Broadcast asking the system to close the notification shade and system dialogs before a
        // screen opens.
        sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
    }

    /**
     * Posted by handleOrderList while a driver waits. It clears its own scheduledTasks entry so
     * the next update can post it again. It plays the driver-wait sound only when the app is in
     * the background, and silences sound when the app is in front.
     */
    private val driverWaitTask: Runnable = object : Runnable {
        override fun run() {
            scheduledTasks.remove(this)

            if (!AppUtils.isAppForeground(applicationContext)) {
                SoundPlayer.getInstance(applicationContext)?.play(SoundPlayer.SoundType.DRIVER_WAIT)
            }
            else {
                SoundPlayer.getInstance(applicationContext)?.stop()
            }
        }
    }

    /**
     * Posted 1.5 s late by handleOrderList for an ENTERED trip that needs an extension. It removes
     * itself and sounds only while the app is in the background.
     */
    private val extendWaitTask: Runnable = object : Runnable {
        override fun run() {
            scheduledTasks.remove(this)

            if (!AppUtils.isAppForeground(applicationContext)) {
                SoundPlayer.getInstance(applicationContext)?.play(SoundPlayer.SoundType.NEED_EXTEND_WAITING)
            }
            else {
                SoundPlayer.getInstance(applicationContext)?.stop()
            }
        }
    }

    /**
     * Posted from handleOrderList while connected. If it fires during an outage, it shows an
     * offline alert. In every case it zeroes nextDelay and counts a tick, so the next
     * handleOrderList posts it again.
     */
    private val updateTask: Runnable = object : Runnable {
        override fun run() {
            if (!networkManager.isConnected()) {
                // Handling delayed
                if (disconnectedAt > 0) {
                    // Grace period: if the outage began less than 60 s ago, the task reposts
                    // itself for the rest. Example: the network was lost 20 s ago, so the task
                    // runs again in 40 s.
                    val disconnectedFor = (System.currentTimeMillis() - disconnectedAt) / 1000
                    if (disconnectedFor < 60) {
                        handler?.postDelayed(this, (60 - disconnectedFor)*1000)
                        return
                    }
                }

                notificationCenter.hideAlert()
                notificationCenter.hideNotification()

                val actions: MutableList<NotificationAction> = mutableListOf()

                actions.add(createOkAction())
                actions.add(createCallAction())

                val trips = StatusFilters.filterVisible(trackingServicePresenter.getTrips())

                var isSearching = false
                var hasDriver = false

                // A searching trip sets isSearching, and a pending trip with an ETA sets
                // hasDriver. return@forEach only moves on to the next trip.
                trips.forEach {
                    if (it.isSearching()) {
                        isSearching = true
                        return@forEach
                    }
                    if (!it.isCompleted() && !it.isInProgress()) {
                        if (it.arrivalMinutes?.isNotEmpty() == true) {
                            hasDriver = true
                        }
                    }
                }

                // The alert uses the awaiting-driver text if any trip has an ETA, and the
                // found-driver text otherwise. Analytics record it only when no alert is shown
                // yet.
                if (trips.isNotEmpty() && (isSearching || hasDriver)) {
                    if (!notificationCenter.isAlertShown()) {
                        trackingServiceAnalytics.trackAlarm()
                    }

                    val notification = NotificationHelper.buildNotification(
                            applicationContext,
                            false,
                            getString(R.string.no_network_connection),
                            getString(if (hasDriver) R.string.possible_driver_awaits else R.string.possible_driver_found),
                            null,
                            null,
                            null,
                            null,
                            null,
                            getPendingIntent(),
                            getPendingIntent(),
                            null,
                            actions,
                            "2",
                            SoundPlayer.getSoundUri(applicationContext, SoundPlayer.SoundType.MESSAGE),
                            false,
                            "call",
                            true,
                            null,
                            vibrationPattern
                    )

                    if (notification != null) {
                        notificationCenter.showNotification(notification, "", true, true, SoundPlayer.SoundType.STATUS_CHANGE)
                    }
                }
                else
                {
                    notificationCenter.hideAlert()
                    notificationCenter.hideNotification()
                }
            }

            nextDelay = 0
            tickCount++
        }
    }

    private val phoneListener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, phoneNumber: String?) {
            // Passes currentDataset itself, so the dataset comparison in updateDataset finds no
            // change. It redraws only if the app's foreground state changed since the last draw.
            currentDataset?.let { updateDataset(it) }
        }
    }

    private val foregroundObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onEnterForeground() {
            // When the process comes to the foreground, this reruns handleOrderList with all
            // trips, bypassing onTripsUpdated's checks. A reposted driverWaitTask then silences
            // its sound, and on API 29+ the confirm screen can open.
            handleOrderList(trackingServicePresenter.getTrips())
        }
    }

    /**
     * Same request-code rule as the other buttons. The wear flag makes the handler toast the
     * result on the watch.
     */
    private fun createContinueSearchAction(orderId: Long, wear: Boolean = false): NotificationAction {
        return NotificationAction(
            R.drawable.ic_chevron_right_white_24dp,
            getString(R.string.continue_btn),
            PendingIntent.getService(
                this,
                9,
                Intent(this, TrackingService::class.java).apply {
                    putExtra("extraAction", 9)
                    putExtra("extraOrderId", orderId)
                    putExtra("extraWear", wear)
                },
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        )
    }

    //endregion


    //region localities

    private fun updateDataset(dataset: NotificationDataset, force: Boolean = false) {
        // Draws a dataset into notification 42 and decides whether to raise an extra alert. It
        // redraws only when the dataset differs from the last one, the foreground state changed,
        // or force is set.
        val isAppForeground = AppUtils.isAppForeground(applicationContext)
        if ((dataset != currentDataset) || (lastAuthorized != isAppForeground) || force) {
            // needAccessibility means the status code differs from the last one drawn; it is never
            // set on the first draw. updateAtEnter means the last status was active per
            // isActiveOrderStatus and the new one is ENTERED. Example: DRIVER_SET to ENTERED sets
            // both.
            var needAccessibility = false
            if (currentDataset != null) {
                needAccessibility = (dataset.status != currentDataset?.status)
            }

            var updateAtEnter = false
            currentDataset?.also { updateAtEnter = isActiveOrderStatus(it.status) && ("ENTERED" == dataset.status) }

            currentDataset = dataset.copy()

            val disconnected = !trackingServicePresenter.isConnected()

            // The ongoing notification drops its buttons when a separate alert will carry them. It
            // is built in its disconnected form when the presenter is not connected.
            val notification = NotificationHelper.buildNotification(
                applicationContext,
                disconnected,
                dataset.title ?: "",
                dataset.text ?: "",
                dataset.subText,
                dataset.plate,
                pictureCache.getBitmap(dataset.plate?.imageUrl),
                null,
                null,
                dataset.contentIntent,
                null,
                null,
                if (dataset.showAlert && !isAppForeground) ArrayList() else dataset.actions,
                "0",
                null,
                null,
                null,
                null,
                null,
                null
            )

            if (notification != null) {
                // FLAG_NO_CLEAR and FLAG_FOREGROUND_SERVICE keep it from being swiped away.
                // Posting again through startForeground with the same ID replaces it in place.
                notification.flags = notification.flags or Notification.FLAG_NO_CLEAR or Notification.FLAG_FOREGROUND_SERVICE
                startForeground(42, notification)
            }

            // Background alert: the alert texts and the buttons go into a channel "2"
            // notification. Its click intent is left out while a watch is connected.
            if (dataset.showAlert && !isAppForeground) {
                val alertTexts = dataset.alertTexts

                NotificationHelper.buildNotification(
                    applicationContext,
                    false,
                    alertTexts?.first ?: "",
                    alertTexts?.second ?: "",
                    dataset.subText,
                    dataset.plate,
                    pictureCache.getBitmap(dataset.plate?.imageUrl),
                    null,
                    null,
                    dataset.contentIntent,
                    if (!wearConnected.get()) dataset.clickIntent else null,
                    null,
                    dataset.actions,
                    "2",
                    null,
                    null,
                    "call",
                    false,
                    null,
                    vibrationPattern
                )?.also {
                    notificationCenter.showNotification(it)
                }
            }

            else {
                // Otherwise any older alert is hidden. A sounded channel "1" alert is prepared
                // only on a status change or on the move to ENTERED.
                notificationCenter.hideAlert()

                if (updateAtEnter || needAccessibility) {
                    dataset.prepareAlert()

                    val sound = SoundPlayer.getSoundUri(applicationContext, SoundPlayer.SoundType.MESSAGE)

                    val alertNotification = NotificationHelper.buildNotification(
                        applicationContext,
                        false,
                        dataset.title ?: "",
                        dataset.text ?: "",
                        dataset.subText,
                        dataset.plate,
                        pictureCache.getBitmap(dataset.plate?.imageUrl),
                        null,
                        null,
                        dataset.contentIntent,
                        dataset.clickIntent,
                        null,
                        dataset.actions,
                        "1",
                        sound,
                        null,
                        "alarm",
                        false,
                        null,
                        vibrationPattern
                    )

                    if (alertNotification != null) {
                        // With a watch connected and an active status, the alert is shown with a
                        // 15000 ms argument and the method returns early. The foreground state is
                        // recorded first, because the last line is skipped.
                        if (wearConnected.get() && isActiveOrderStatus(currentDataset?.status)) {
                            notificationCenter.showAlert(alertNotification, 15000L)
                            lastAuthorized = isAppForeground
                            return
                        }

                        // Otherwise the move to ENTERED always alerts, while a plain status change
                        // alerts only when accessibility services are on. In the remaining cases
                        // the extra notification is hidden.
                        if (updateAtEnter) {
                            notificationCenter.showAlert(alertNotification)
                        }
                        else if (needAccessibility) {
                            val manager = getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
                            if (manager != null && manager.isEnabled) {
                                notificationCenter.showAlert(alertNotification)
                            }
                            else {
                                notificationCenter.hideNotification()
                            }
                        }
                        else {
                            notificationCenter.hideNotification()
                        }
                    }
                }
            }
        }

        // Recorded after every call, whether or not a redraw happened.
        lastAuthorized = isAppForeground
    }

    //endregion


    //region Wear

    private fun updateWearableStatus() {
        // Runs on the IO dispatcher. The flag becomes true only when the wear check returns true
        // and the auto check returns false; errors are swallowed and leave the old value.
        launch(Dispatchers.IO + CoroutineExceptionHandler { _, _ -> }) {
            wearConnected.set(
                SystemUtils.isWearAvailable(applicationContext) == true &&
                        SystemUtils.isAutoAllowed(applicationContext) == false
            )
        }
    }

    override fun onMessageReceived(event: MessageEvent) {
        // Only messages on the action path are handled. Their payload is UTF-8 JSON, parsed
        // generically first to read the type, and malformed data is ignored.
        if (event.path == applicationContext.getString(R.string.wear_msg_action)) {
            val action = try {
                Gson().fromJson<WearAction<Any>>(
                    String(event.data, Charset.forName("UTF-8")),
                    object : TypeToken<WearAction<Any>>() {}.type
                )
            } catch (ex: Throwable) {
                null
            }
            val type = action?.type
            // RequestTrips sends all trips back. The three order actions need data, and are parsed
            // again with a WearTrip payload.
            if (type == WearActionType.RequestTrips()) {
                updateWearTrips(trackingServicePresenter.getTrips())
            } else if ((type == WearActionType.ConfirmDriver() || type == WearActionType.CancelTrip() || type == WearActionType.ContinueSearch()) &&
                action?.data != null) {
                try {
                    val actionObject = Gson().fromJson<WearAction<WearTrip>>(
                        String(event.data, Charset.forName("UTF-8")),
                        object : TypeToken<WearAction<WearTrip>>() {}.type
                    )
                    if (actionObject != null) {
                        if (actionObject.data is WearTrip) {
                            when (action.type) {
                                // Each watch action fires the same PendingIntent as the matching
                                // notification button, so it passes through onStartCommand and
                                // processStartIntent. Cancel and continue carry the wear flag so
                                // that the result is toasted on the watch.
                                WearActionType.ConfirmDriver() -> createConfirmDriverAction(actionObject.data!!.id).pendingIntent?.send()
                                WearActionType.CancelTrip() -> createCancelOrderAction(actionObject.data!!.id, true).pendingIntent?.send()
                                WearActionType.ContinueSearch() -> createContinueSearchAction(actionObject.data!!.id, true).pendingIntent?.send()
                                else -> {}
                            }
                        }
                    }
                } catch (ex: Throwable) {}
            }
        }
    }

    //endregion


    enum class ServiceState(val value: Int) {
        /**
         * State shared across instances: STARTING after start(), STARTED in onCreate, STOPPING
         * when stop() meets a starting or started service, and STOPPED after onDestroy or a stop()
         * call made in STOPPING.
         */
        STARTING(0), STARTED(1), STOPPING(2), STOPPED(3)
    }

    /**
     * Holds the service through a WeakReference, so the binder does not keep it alive and
     * getService returns null once the instance has been collected.
     */
    internal class LocalBinder : Binder() {
        private var service: WeakReference<TrackingService>? = null

        fun getService(): TrackingService? = service?.get()

        fun attach(service: TrackingService) {
            this.service = WeakReference(service)
        }
    }


    companion object {
        @Volatile
        private var state = ServiceState.STOPPED

        /*** The start, stop and running check below, as the callers reach them  */
        val launcher get() = this

        /*** Join the tracking: start the service if it is not running yet  */
        fun join(context: Context?) = start(context)

        /*** Is tracking running?  */
        @Synchronized
        fun isRunning(context: Context?): Boolean {
            // STARTING and STARTED are checked against the system's running services, so a start
            // that never took effect counts as not running. STOPPING counts as running so that
            // stop() can finish the job.
            return when (state) {
                ServiceState.STARTING, ServiceState.STARTED ->
                    BaseService.isServiceRunning(context, TrackingService::class.java)
                ServiceState.STOPPING -> true
                else -> false
            }
        }

        /*** Start the service if it is not running yet  */
        @Synchronized
        fun start(context: Context?) {
            // A call while the service runs, or with a null context, does nothing.
            if (context != null && !isRunning(context)) {
                state = ServiceState.STARTING

                val intent = Intent(context, TrackingService::class.java)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        // On Android 8+ the service is created by binding with BIND_AUTO_CREATE.
                        // Only if binding throws is startForegroundService used. Once connected,
                        // BindAndStopConnection starts it in the foreground and unbinds.
                        context.bindService(intent, BindAndStopConnection(context), Context.BIND_AUTO_CREATE)
                    } catch (th: Throwable) {
                        th.printStackTrace()
                        ContextCompat.startForegroundService(context, intent)
                    }
                } else {
                    context.startService(intent)
                }
            }
        }

        /*** The app restarted (language, hosts): a running service refreshes its trips and notification  */
        @Synchronized
        fun onAppRestarted(context: Context?) {
            // Sends a plain intent without extras. processStartIntent returns false, so the
            // running service refreshes its trips or shows the offline notification.
            if (context != null && isRunning(context)) {
                context.startService(Intent(context, TrackingService::class.java))
            }
        }

        /*** Stop the service if it is running  */
        @Synchronized
        fun stop(context: Context?) {
            // Works in two steps. The first call on a STARTING or STARTED service only marks
            // STOPPING, and a service still being created then stops itself in onCreate. A call
            // made in STOPPING sets STOPPED and stops the service.
            if (context != null) {
                if (isRunning(context)) {
                    when (state) {
                        ServiceState.STARTING, ServiceState.STARTED -> {
                            state = ServiceState.STOPPING
                        }
                        else -> {
                            state = ServiceState.STOPPED
                            val intent = Intent(context, TrackingService::class.java)
                            context.stopService(intent)
                        }
                    }
                }
            }
        }
    }


    //region Additions

    private fun stripHtml(html: String): String {
        // Converts HTML status text into plain text for notification titles. The mode argument
        // exists from Android 7 (API 24); older versions use the one-argument form.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            Html.fromHtml(html).toString()
        }
    }

    //endregion

}
