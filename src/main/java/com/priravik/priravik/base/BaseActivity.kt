/*
 * Base for the app's screens: each activity gets its dependencies injected at creation, a
 * coroutine scope tied to its lifetime, and shared helpers for dialogs, snackbars, the loader, the
 * keyboard and the navigation bar. onCreate sets the locale, builds the scope's SupervisorJob and
 * injects the lateinit fields. onStart then uses those fields to register for auth, socket
 * messages and network status, onStop undoes those registrations, and onDestroy cancels the job.
 * Uncaught coroutine errors go through reportException, either to onError or to logging and
 * Crashlytics. Alert dialogs and snackbars each have one slot, so a new one replaces the one
 * shown, and stored in-app messages appear one at a time in the snackbar slot.
 */
package com.priravik.priravik.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.priravik.base.R
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.account.PictureCache
import com.priravik.priravik.account.PictureCacheListener
import com.priravik.priravik.analytics.LoginScreenEvents
import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.api.ParamsProvider
import com.priravik.priravik.api.WebSocketService
import com.priravik.priravik.api.hosts.HostsRepository
import com.priravik.priravik.data.LocalDataSource
import com.priravik.priravik.data.MessageListenerRegistry
import com.priravik.priravik.data.MessageMatcher
import com.priravik.priravik.di.AppComponent
import com.priravik.priravik.di.factory.FeedbackModule
import com.priravik.priravik.dialogs.AlertDialogFragment
import com.priravik.priravik.interactor.PaymentInteractor
import com.priravik.priravik.interactor.PushMessageInteractor
import com.priravik.priravik.interactor.PushMessageRepository
import com.priravik.priravik.interactor.SettingsInteractor
import com.priravik.priravik.exceptions.RestartAppException
import com.priravik.priravik.exceptions.WrappedException
import com.priravik.priravik.feature.debug.DebugManagerWrapper
import com.priravik.priravik.feature.receivers.NetworkManager
import com.priravik.priravik.feature.services.tracking.TrackingService
import com.priravik.priravik.feature.splash.SplashScreen
import com.priravik.priravik.feature.trip.TripActivity
import com.priravik.priravik.auth.AuthController
import com.priravik.priravik.auth.AuthView
import com.priravik.priravik.struct.City
import com.priravik.priravik.struct.DialogButton
import com.priravik.priravik.struct.PushMessage
import com.priravik.priravik.ui.widgets.PriravikProgressBar
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.util.unboxInt
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.LanguageHandler
import com.priravik.priravik.util2.NotificationCenter
import com.priravik.priravik.util2.SnackbarFactory
import com.priravik.priravik.location.LocationCenter
import com.priravik.priravik.utils.network.gateway.GatewayClient
import com.priravik.priravik.settings.AppPreferences
import com.priravik.priravik.utils.typeface.TypefaceHelper
import java.util.concurrent.CancellationException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Subclasses must let onCreate run before they launch coroutines or read the injected fields,
 * because the job and those fields are only set there.
 */
abstract class BaseActivity : AppCompatActivity(), ContextHolder, AuthView, MessageMatcher,
    AlertDialogFragment.Listener, NetworkManager.NetworkStatusListener {
    /**
     * Parent of every coroutine this screen launches. As a SupervisorJob, one failing child leaves
     * its siblings running, and cancelling it in onDestroy stops them all.
     */
    private lateinit var job: Job
    /**
     * Lets onDestroy cancel the job only once onCreate has assigned it, since reading the lateinit
     * job before that would throw.
     */
    private var isJobCreated = false
    private var isFirstStart = true
    /**
     * Read by isActive2, which gates showPushMessages; it is true from onCreate until
     * setActive(false).
     */
    private var activeFlag = false
    private var sessionEnabled = true
    /**
     * The lateinit fields here are filled by component.inject in initHostConnection, so reading
     * any of them before onCreate throws.
     */
    lateinit var notificationCenter: NotificationCenter
    /**
     * Subcomponent built in initHostConnection and cleared in onDestroy.
     */
    var appComponent: AppComponent? = null
    lateinit var apiClient: ParamsProvider
    lateinit var hostManager: HostsRepository
    lateinit var preferences: AppPreferences
    lateinit var storage: PictureCacheListener
    lateinit var newLocalDataSource: LocalDataSource
    lateinit var networkManager: NetworkManager
    lateinit var webSocketService: WebSocketService
    lateinit var socketMessagesInteractor: MessageListenerRegistry
    lateinit var notificationsInteractor: PushMessageInteractor
    lateinit var debugManagerWrapper: DebugManagerWrapper
    lateinit var mapStyleManager: GatewayClient
    lateinit var authPresenter: AuthController
    lateinit var settingsInteractor: SettingsInteractor
    lateinit var locationCenter: LocationCenter
    lateinit var pictureCache: PictureCache
    lateinit var memoryCache: TagStorage
    lateinit var analytics: LoginScreenEvents
    lateinit var paymentsInteractor: PaymentInteractor
    internal lateinit var pushMessagesInteractor: PushMessageRepository

    /** The screen's toolbar (setToolbar); screens read it as toolbar or getToolbar(). */
    @get:JvmName("toolbarView")
    var toolbar: Toolbar? = null
        private set

    /** The toolbar's shadow, which screens show while their content is scrolled. */
    var shadowView: View? = null

    /** The screen's loader (setProgressBar), shown by showLoader. */
    var progressBar: PriravikProgressBar? = null
        private set
    /**
     * The single snackbar slot shared by showSnackDefaults, showSnackWithAction, the network
     * status and push messages.
     */
    private var snackbar: Snackbar? = null
    /**
     * The in-app message shown in the snackbar; its button acts on it, and it is removed from
     * storage once handled.
     */
    private var currentPushMessage: PushMessage? = null

    /**
     * Built anew on each read from the screen's job, the main dispatcher and a handler that
     * reports to this activity, so every launch runs on the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = job + (Dispatchers.Main) + CoroutineErrorHandler(CoroutineExceptionHandler.Key, this)

    override fun context(): Context = this

    /**
     * Only RestartAppException is acted on. Unless the tracking service runs, all of the task's
     * activities finish and the app's launch intent starts it over in a new task; other errors are
     * ignored here.
     */
    override fun onError(e: Exception?) {
        if (e is RestartAppException) {
            if (!TrackingService.isRunning(applicationContext)) {
                val intent = packageManager.getLaunchIntentForPackage(packageName)
                if (intent != null) {
                    androidx.core.app.ActivityCompat.finishAffinity(this)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }
            }
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // Every screen's resources use the language from LanguageHandler, applied before the base
        // context is attached.
        super.attachBaseContext(AppUtils.updateLocale(newBase, LanguageHandler.instance.locale))
        // Lets this activity load code and resources from split APKs installed through Play
        // Feature Delivery.
        com.google.android.play.core.splitcompat.SplitCompat.installActivity(this)
    }

    override fun onCreate(bundle: Bundle?) {
        // Applied again to the activity itself before super.onCreate, so views inflated during
        // creation get the chosen locale.
        AppUtils.updateLocale(this, LanguageHandler.instance.locale)
        super.onCreate(bundle)
        PriravikApplication.setCurrentActivity(this)
        job = SupervisorJob()
        isJobCreated = true
        isFirstStart = true
        activeFlag = true
        // Injection has to come before onStart, which reads authPresenter,
        // socketMessagesInteractor and networkManager.
        initHostConnection()
        // firstLaunch lives in the companion, so the application's dependencies are initialized
        // once per process, by its first screen.
        if (firstLaunch) {
            firstLaunch = false
            (applicationContext as? PriravikApplication)?.initDependencies()
        }
    }

    override fun deepLinkHandled(action: String, uri: Uri?) {}

    override fun onDestroy() {
        super.onDestroy()
        if (isJobCreated) {
            // Cancels every coroutine launched from this screen, so none of them touches its views
            // after destruction.
            job.cancel()
        }
        appComponent = null
    }

    /**
     * Uncaught exceptions from this screen's coroutines go to reportException together with this
     * activity.
     */
    protected class CoroutineErrorHandler(key: CoroutineExceptionHandler.Key, private val activity: BaseActivity) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            reportException(activity, context, exception)
        }
    }

    /**
     * Open so a screen can change how it is injected; whatever runs here must set the lateinit
     * fields that onStart reads.
     */
    open fun initHostConnection() {
        val component = PriravikApplication.applicationComponent.plus(FeedbackModule(this))
        appComponent = component
        component?.inject(this)
    }

    override fun onStart() {
        super.onStart()
        // isFirstStart is passed as it stands: true after onCreate unless setFirstStart has
        // changed it since.
        authPresenter.addAuthObserver(isFirstStart)
        // Socket messages reach only screens that keep their session on (setSessionEnabled).
        if (sessionEnabled) socketMessagesInteractor.addListener(this)
        // While the screen is started, network changes arrive in onNetworkStatusChanged.
        NetworkManager.addNetworkObserver(networkManager, this)
    }

    override fun onStop() {
        super.onStop()
        authPresenter.requestAuthRefresh()
        // Removed on every stop, whether or not onStart added it.
        socketMessagesInteractor.removeListener(this)
        NetworkManager.removeNetworkObserver(networkManager, this)
    }

    override fun onAuth() {}

    override fun showUpdateMessage(message: String, link: String?): Boolean = false

    override fun matches2(message: Any?): Boolean = false

    override fun suggestCity(city: City, setPrevState: Boolean) {}

    /** The picked city becomes the session's city: a new hello for it follows. */
    open fun selectCity(newCity: Int) {
        authPresenter.setCompanyId(newCity)
    }

    /**
     * Returns early below API 27 and in multi-window mode. From API 28 only the system divider
     * color is set, while API 27 gets a shadow view inflated into the content frame.
     */
    protected fun applyNavBarStyle() {
        try {
            if (!isActive() || Build.VERSION.SDK_INT < 27 || isInMultiWindowMode) return
            if (Build.VERSION.SDK_INT >= 28) {
                val window: Window? = window
                // A color of 0 is transparent, which hides the divider when a screen turns the
                // shadow off.
                window?.navigationBarDividerColor = if (isNavBarShadowEnabled()) androidx.core.content.ContextCompat.getColor(this, R.color.BlackDivider) else 0
            } else if (Build.VERSION.SDK_INT >= 27) {
                var view: View? = findViewById(android.R.id.content)
                // The shadow is looked up by id first, so repeated calls reuse it instead of
                // adding another view.
                var shadow = view?.findViewById<View>(R.id.vNavBarShadow)
                if (isNavBarShadowEnabled()) {
                    if (shadow == null) {
                        val inflater = LayoutInflater.from(this)
                        shadow = inflater.inflate(R.layout.view_nav_bar_shadow, view as? ViewGroup, false)
                        (view as? ViewGroup)?.addView(shadow)
                        (shadow?.layoutParams as? FrameLayout.LayoutParams)?.gravity = Gravity.BOTTOM
                        shadow?.requestLayout()
                    }

                    if (Build.VERSION.SDK_INT >= 30) {
                        ViewUtils.setBottomMargin(shadow, 0)
                    } else {
                        // FLAG_LAYOUT_NO_LIMITS lets the window extend under the navigation bar,
                        // so the shadow is lifted by the bar's height to sit above it.
                        if ((window.attributes.flags and WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0) {
                            ViewUtils.setBottomMargin(shadow, AppUtils.getNavigationBarHeight(this))
                        } else {
                            ViewUtils.setBottomMargin(shadow, 0)
                        }
                    }
                    ViewUtils.show(shadow)
                } else {
                    ViewUtils.hide(shadow)
                }
            }
        } catch (throwable: Throwable) {
            // Styling the navigation bar is best-effort
        }
    }

    override fun isActive(): Boolean {
        // isDestroyed exists only from API 17, so older versions check finishing alone.
        return !isFinishing && (Build.VERSION.SDK_INT < 17 || !isDestroyed)
    }

    /** A started screen that is not finishing: delayed work may still touch its views. */
    fun isScreenActive(): Boolean = isActive() && lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)

    /**
     * Unlike isActive, this reports the screen's own flag, set by onCreate and setActive, not the
     * Activity's lifecycle.
     */
    open fun isActive2(): Boolean {
        return activeFlag
    }

    /**
     * Turns off auto-login, then starts the splash screen from the application context with the
     * restart_application extra, so the start does not depend on this activity. Typefaces and the
     * tracking service are reset afterwards.
     */
    fun restartApplication() {
        authPresenter.setAutoLogin(false)
        val intent = Intent(PriravikApplication.instance, SplashScreen::class.java)
        intent.putExtra("restart_application", true)
        intent.flags = 335577088
        PriravikApplication.instance.startActivity(intent)
        TypefaceHelper.reset(PriravikApplication.instance)
        TrackingService.onAppRestarted(PriravikApplication.instance)
    }

    open fun setFirstStart(value: Boolean) {
        isFirstStart = value
    }

    open fun setActive(value: Boolean) {
        activeFlag = value
    }

    /**
     * Read only in onStart, so a change takes effect from the next start.
     */
    open fun setSessionEnabled(value: Boolean) {
        sessionEnabled = value
    }

    /**
     * A screen that returns false gets no shadow view on API 27 and a transparent divider from API
     * 28.
     */
    open fun isNavBarShadowEnabled(): Boolean = true

    /**
     * If setContentView throws while PriravikApplication.enableAnimateState is false, the flag is
     * set and the app restarts; while it is true, only this screen finishes. Both cases return
     * false, and the nav bar is styled only on success.
     */
    open fun setLayoutView(layoutView: View): Boolean {
        var success = true
        try {
            setContentView(layoutView)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            if (PriravikApplication.enableAnimateState) {
                finish()
            } else {
                PriravikApplication.enableAnimateState = true
                androidx.core.app.ActivityCompat.finishAffinity(this)
                restartApplication()
            }
            success = false
        }
        if (success) {
            applyNavBarStyle()
        }
        return success
    }

    /**
     * Empty hooks for screens to set up their views and listeners.
     */
    protected open fun initViews() {
    }

    protected open fun setViewListeners() {
    }

    /** Shows the screen's current state again; screens call it when their data change. */
    open fun onDisplay() {
    }

    fun setToolbar(toolbar: Toolbar?) {
        this.toolbar = toolbar
    }

    fun getToolbar(): Toolbar? = toolbar

    fun setProgressBar(progressBar: PriravikProgressBar?) {
        this.progressBar = progressBar
    }

    /** Shows the loader over the screen; the loader shows no text. */
    open fun showLoader(text: String?) {
        progressBar?.show(this)
    }

    open fun hideLoader() {
        progressBar?.hide(this)
    }

    /** Makes the toolbar the action bar, with the back arrow. */
    fun initToolbar(toolbar: Toolbar?) {
        setToolbar(toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    fun hideKeyboard() {
        // Hiding the keyboard needs the focused view's window token, so with nothing focused the
        // call does nothing.
        val view = currentFocus ?: return
        (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun isLocationPermissionGranted(): Boolean = AppUtils.hasFineLocationPermission(this)

    /** True when the location permission is granted; otherwise asks for it (locationPermissionRequestCode). */
    fun requestLocationPermission(): Boolean = isLocationPermissionGranted().also { if (!it) requestPermissions(arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION), locationPermissionRequestCode) }

    /** Shows the soft keyboard for the focused view. */
    fun showKeyboard() { (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(currentFocus ?: return, 0) }

    /** Opens the link in an app that can show it; false when none can. */
    fun openUrl(url: String?): Boolean {
        // A null url returns false before anything is parsed.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url ?: return false))
        // Checking for a handler first avoids an ActivityNotFoundException from startActivity.
        if (intent.resolveActivity(packageManager) == null) return false
        startActivity(intent)
        return true
    }

    /** Shows a dialog fragment unless the state is saved or one with the tag is already shown. */
    fun showFragmentSafely(manager: FragmentManager, dialog: DialogFragment, tag: String?) {
        if (manager.isStateSaved || manager.findFragmentByTag(tag) != null) return
        dialog.show(manager, tag)
    }

    /**
     * One alert dialog at a time: a new one replaces the shown one. listenerId comes back in the
     * listener's callbacks and answers isDialogShowing.
     */
    fun showDialog(listener: AlertDialogFragment.Listener?, title: String?, message: String?, cancelable: Boolean,
                   positive: String?, negative: String?, neutral: String?, listenerId: Int) {
        // Nothing is shown while the screen is going away or its state is saved, so callers cannot
        // count on the dialog appearing.
        if (!isActive() || supportFragmentManager.isStateSaved) return
        // The shown dialog is dismissed first, which keeps DIALOG_TAG on a single dialog.
        hideDialog()
        // commitNowAllowingStateLoss adds the dialog synchronously, so isDialogShowing sees it as
        // soon as this returns.
        supportFragmentManager.beginTransaction()
            .add(createDialogNoPush(listener, title, message, cancelable, positive, negative, neutral, listenerId), DIALOG_TAG)
            .commitNowAllowingStateLoss()
    }

    /** An alert dialog without a message header, for the caller to show. */
    fun createDialogNoPush(listener: AlertDialogFragment.Listener?, title: String?, message: String?, cancelable: Boolean,
                           positive: String?, negative: String?, neutral: String?, listenerId: Int): AlertDialogFragment =
        AlertDialogFragment.newInstance(listener, null, null, title, message, positive, negative, neutral, cancelable, listenerId)

    /** showDialog with string resources; 0 leaves that part out. */
    fun showDialogByResource(listener: AlertDialogFragment.Listener?, title: Int, message: Int, cancelable: Boolean,
                             positive: Int, negative: Int, neutral: Int, listenerId: Int) {
        // Example: showOkCancel(listener, msg, 7) passes 0 for the title and the neutral button,
        // which become null. The dialog then shows the message with Ok and Cancel, and no title or
        // neutral button.
        fun text(res: Int) = if (res == 0) null else getString(res)
        showDialog(listener, text(title), text(message), cancelable, text(positive), text(negative), text(neutral), listenerId)
    }

    fun showOkCancel(listener: AlertDialogFragment.Listener?, message: Int, listenerId: Int) =
        showDialogByResource(listener, 0, message, true, R.string.Ok, R.string.Cancel, 0, listenerId)

    /**
     * Uses this screen as the listener, so the answers reach the callbacks below, which screens
     * override.
     */
    fun showOkCancel(message: Int, listenerId: Int) = showOkCancel(this, message, listenerId)

    /**
     * False when no alert dialog is under DIALOG_TAG or when its listenerId differs.
     */
    fun isDialogShowing(listenerId: Int): Boolean =
        (supportFragmentManager.findFragmentByTag(DIALOG_TAG) as? AlertDialogFragment)?.listenerId == listenerId

    fun hideDialog() {
        (supportFragmentManager.findFragmentByTag(DIALOG_TAG) as? DialogFragment)?.dismissAllowingStateLoss()
    }

    /**
     * Empty defaults for dialogs that use this screen as their listener.
     */
    override fun onNegativeClicked(listenerId: Int) {}

    override fun onDismissed(listenerId: Int) {}

    override fun onNeutralClicked(listenerId: Int) {}

    override fun onCancelled(listenerId: Int) {}

    override fun onPositiveClicked(listenerId: Int) {}

    /** A snackbar at the bottom of the content; screens anchor it elsewhere by overriding. */
    open fun createSnackbar(message: String?, duration: Int): Snackbar? =
        SnackbarFactory.makeSnackbar(findViewById(android.R.id.content), message, duration)

    /** Shows one snackbar at a time, replacing the one shown. */
    fun showSnackDefaults(message: String?, duration: Int = Snackbar.LENGTH_LONG, callback: Snackbar.Callback? = null) {
        snackbar?.dismiss()
        // If createSnackbar returns null, the slot is left empty once the old snackbar is
        // dismissed.
        snackbar = createSnackbar(message, duration)?.apply {
            callback?.let { addCallback(it) }
            show()
        }
    }

    fun showSnackWithAction(message: String?, action: String?, onAction: () -> Unit) {
        snackbar?.dismiss()
        snackbar = createSnackbar(message, Snackbar.LENGTH_LONG)?.apply {
            setAction(action) { onAction() }
            show()
        }
    }

    /**
     * Indefinite, so it stays until the connection returns or another snackbar takes the slot.
     */
    open fun showNoNetworkSnackbar() = showSnackDefaults(getString(R.string.no_network_connection), Snackbar.LENGTH_INDEFINITE)

    open fun clearSnackbar() {
        snackbar?.dismiss()
        snackbar = null
    }

    /** Comes from NetworkManager off the main thread: the snackbar follows the connection. */
    override fun onNetworkStatusChanged(status: Boolean) {
        // Launched in this screen's main-thread scope, so the snackbar changes on the main thread
        // and never after onDestroy.
        launch {
            if (status) clearSnackbar() else showNoNetworkSnackbar()
        }
    }

    /**
     * Shows the first stored in-app message while this screen shows messages (setActive): its
     * first button acts through handlePushButtonFor, and a message about a ride opens the ride.
     */
    open fun showPushMessages() {
        // Nothing is shown unless the screen's own flag is set and the screen is neither finishing
        // nor destroyed.
        if (!isActive2() || !isActive()) return
        launch {
            // Storage is read on the IO dispatcher. Only the first message is shown, and when
            // there is none the current snackbar is left as it is.
            val message = withContext(Dispatchers.IO) { pushMessagesInteractor.getMessages() }.firstOrNull() ?: return@launch
            currentPushMessage = message
            val bar = createSnackbar(message.formattedMessage?.toString(), Snackbar.LENGTH_INDEFINITE) ?: return@launch
            val button = message.params?.buttons?.firstOrNull()
            // A button takes precedence: a message with both a button and a ride gets the button's
            // action, and one with neither gets no action. Example: a message with no buttons and
            // orderIdLong 42 gets an Ok action that opens TripActivity with ride_id 42.
            if (button != null) {
                bar.setAction(button.value, DialogButtonClickListener(button))
            } else if (message.orderIdLong > 0) {
                bar.setAction(R.string.Ok, TripOpenClickListener(this@BaseActivity, message))
            }
            // The message replaces whatever snackbar was shown.
            snackbar?.dismiss()
            snackbar = bar.apply { show() }
        }
    }

    /** A button with a link opens it. */
    open fun handlePushButtonFor(type: Int, message: PushMessage?) {
        // Picks the first button whose type equals type. No match or a null url does nothing, and
        // a false from openUrl is ignored.
        message?.params?.buttons?.firstOrNull { it?.type == type }?.url?.let { openUrl(it) }
    }

    private fun removePushMessageFor() {
        // Read before launching, so the message acted on is the one removed even if
        // currentPushMessage changes in between.
        val message = currentPushMessage
        launch {
            if (message != null) removeProcessedPushMessage(message)
            // The next stored message is shown only after the removal has finished, since both run
            // in this coroutine.
            showPushMessages()
        }
    }

    // Drops the shown push message and removes it from local storage.
    private suspend fun removeProcessedPushMessage(message: PushMessage) {
        // When the screen is finishing or destroyed, nothing is cleared or removed. A message
        // without a uuid is only dropped from currentPushMessage.
        if (isActive()) {
            val messageId = message.uuid
            currentPushMessage = null
            if (messageId != null) {
                newLocalDataSource.removePushMessagesByUuids(listOf(messageId))
            }
        }
    }

    private inner class TripOpenClickListener(val target: Activity, val message: PushMessage): View.OnClickListener {
        override fun onClick(v: View?) {
            // Does nothing when the target is already the ride screen; a failure to start it is
            // swallowed by runCatching.
            if (target !is TripActivity) {
                runCatching {
                    val intent = Intent(target, TripActivity::class.java)
                    intent.putExtra("ride_id", message.getOrderIdLong())
                    startActivity(intent)
                }
            }
        }
    }

    private inner class DialogButtonClickListener(val button: DialogButton): View.OnClickListener {
        override fun onClick(v: View?) {
            // Order matters: the button is handled with the current message before it is removed,
            // then the next one is shown once the removal has finished.
            handlePushButtonFor(button.type.unboxInt(), currentPushMessage)
            removePushMessageFor()
        }
    }

    companion object {
        /**
         * Tag under which showDialog, isDialogShowing and hideDialog find the single alert dialog.
         */
        const val DIALOG_TAG = "base_alert_dialog"

        // Fragment tags and the request code that screens share
        const val dialogTag = "dialog"
        const val infoDialogTag = "info_dialog"
        const val meetPointTag = "meet_point"
        const val meetPointDialogTag = "meet_point_dialog"
        const val locationPermissionRequestCode = 100
        const val tag = "BaseActivity"

        // True until the first activity of the process has been created
        private var firstLaunch: Boolean = true

        /**
         * A cancellation is rethrown only to reach the catch below, so it is logged and recorded
         * rather than passed to onError. A Throwable that is not an Exception is rethrown and
         * reported the same way, as is anything onError throws.
         */
        private fun reportException(activity: BaseActivity, context: CoroutineContext, exception: Throwable) {
            var throwable: Throwable = exception
            try {
                throwable.printStackTrace()
                if (throwable is CancellationException || throwable !is Exception) {
                    throw throwable
                }
                activity.onError(throwable)
            } catch (th: Throwable) {
                // The wrapper carries the activity's class name along with the original throwable.
                val wrappedException = WrappedException(activity.javaClass.name, th)
                Log.e(null, "[" + Thread.currentThread().name + "]", wrappedException)
                try {
                    // Crashlytics failures are ignored, so handling an error never throws out of
                    // the handler.
                    FirebaseCrashlytics.getInstance().recordException(wrappedException)
                } catch (ignore: Throwable) {
                }
            }
        }
    }
}
