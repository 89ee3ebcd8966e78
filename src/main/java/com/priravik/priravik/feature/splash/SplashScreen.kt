/*
 * Runs the launch screen. It lays the logo and status strip out around the system bars, optionally
 * swaps in a custom splash image with a theme-background transition, asks for phone-state and
 * fine-location permissions, and then opens login, address search or the main screen. Control runs
 * from onStart through requestPermissions to proceedToNextScreen, which calls onAuth directly,
 * waits for a first location, or posts scheduleNavigation. onAuth and onError route outcomes
 * through handleSessionResponse or handleConnectionFailure, and error dialogs report back by
 * listener id to the click callbacks. The authFailed flag, set once another screen is launched,
 * makes onResume and onStop finish this activity.
 */
package com.priravik.priravik.feature.splash

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.UiModeManager
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import com.priravik.base.binding.ActivitySplashBinding
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.analytics.SplashEvents
import com.priravik.priravik.base.BaseActivity
import com.priravik.priravik.di.component.SplashComponent
import com.priravik.priravik.di.factory.SplashModule
import com.priravik.priravik.exceptions.AuthException
import com.priravik.priravik.exceptions.PingRedirectException
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import com.priravik.priravik.feature.debug.DebugActivity
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.struct.CustomSplashSettings
import com.priravik.priravik.struct.config.AppConfig
import com.priravik.priravik.struct.settings.Theme
import com.priravik.priravik.dialogs.AlertDialogFragment
import com.priravik.priravik.util.DefaultValues
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.SnackbarFactory
import com.priravik.priravik.util2.ThemeHandler
import com.priravik.priravik.util2.dpToPx
import com.priravik.priravik.location.LocationListener2
import com.priravik.priravik.location.LocationState
import com.priravik.priravik.utils.typeface.TypefaceHelper
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.math.floor

/**
 * Implements SplashView for its presenter, AlertDialogFragment.Listener for dialog button
 * callbacks keyed by listener id, and LocationListener2 for location callbacks.
 */
class SplashScreen : BaseActivity(), SplashView, AlertDialogFragment.Listener,
    LocationListener2 {

    companion object

    /**
     * Assigned in onCreate before any other use; the nested RevealRunnable and its listener reach
     * it through their screen reference.
     */
    private lateinit var binding: ActivitySplashBinding

    /**
     * Window flags are set before super.onCreate and the content view. On R and later the
     * translucent bars are cleared and both bars are painted with the action-bar color. After
     * inflating, it offsets the logos toward the area between the bars, resets the connection
     * counters, wires the debug tap gesture in debug builds and starts the install-referrer
     * lookup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                window.setStatusBarColor(
                    ContextCompat.getColor(
                        this,
                        R.color.ActionBarBackgroundColor
                    )
                )
                window.setNavigationBarColor(
                    ContextCompat.getColor(
                        this,
                        R.color.ActionBarBackgroundColor
                    )
                )
            }
        }
        super.onCreate(savedInstanceState)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        val rootView = binding.root
        // When setLayoutView returns false, onCreate ends here, so none of the layout, analytics
        // or referrer steps below run.
        if (!setLayoutView(rootView)) return

        if (PriravikApplication.hideSplashStatus) {
            ViewUtils.hide(
                binding.statusText
            )
        }

        // Центрируем лого и плашку в безопасной зоне
        val statusBarHeight = AppUtils.getStatusBarHeight(this)
        // The offset starts at half the status bar height, floored. When the navigation bar is
        // shorter, it becomes the negated difference of the two halves: status 63 px and nav 48 px
        // give 31, then (31 - 24) * -1 = -7. With nav 126 px and status 63 px the offset stays 31.
        var offset = floor((statusBarHeight / 2f).toDouble()).toInt()
        val navBarHeight = AppUtils.getNavigationBarHeight(this)
        if (navBarHeight < statusBarHeight) {
            offset =
                (offset - floor((navBarHeight / 2f).toDouble()).toInt()) * -1
        }
        // In brand flavors the presenter's drawable replaces the default logo before the margins
        // are adjusted.
        if (AppUtils.isBrandFlavor()) {
            binding.logo.setImageResource(splashPresenter.getSplashImageRes())
        }
        var layoutParams = binding.logo.getLayoutParams()
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            // Before Lollipop the offset goes into the bottom margin, and from Lollipop on into
            // the top margin; a negative offset shrinks that margin.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                layoutParams.bottomMargin =
                    layoutParams.bottomMargin + offset
            } else {
                layoutParams.topMargin = layoutParams.topMargin + offset
            }
            binding.logo.requestLayout()
        }
        // The same offset is applied to the custom logo, so both images are shifted by the same
        // amount.
        layoutParams = binding.customLogo.getLayoutParams()
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                layoutParams.bottomMargin =
                    layoutParams.bottomMargin + offset
            } else {
                layoutParams.topMargin = layoutParams.topMargin + offset
            }
            binding.logo.requestLayout()
        }
        // From Lollipop on, the status strip's bottom margin grows by the full navigation bar
        // height and the custom logo gets half of it as extra bottom padding, keeping both above
        // the bar in the layout-no-limits window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val offset2 = AppUtils.getNavigationBarHeight(this)
            layoutParams = binding.statusLayout.getLayoutParams()
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.bottomMargin = layoutParams.bottomMargin + offset2
                binding.statusLayout.requestLayout()
            }
            binding.customLogo.setPadding(
                binding.customLogo.paddingLeft,
                binding.customLogo.paddingTop,
                binding.customLogo.paddingRight,
                binding.customLogo.paddingBottom + (offset2 / 2)
            )
        }

        // Clears the first-start, active and session flags held by the base activity before the
        // screen reports that it was opened.
        setFirstStart(false)
        setActive(false)
        setSessionEnabled(false)
        splashScreenAnalytics.trackSplashOpened()
        val fonts: Array<TextView?> = arrayOf(
            binding.statusText
        )
        TypefaceHelper.applyTo(fonts)

        // Counters start fresh on each creation, so a recreated activity gets the full set of
        // retries.
        connectionAttempts = 0
        reconnectPending = false

        if (com.priravik.priravik.config.AppConfig.getInstance().isDebug) {
            // Восемь быстрых нажатий открывают экран отладки
            val debugOnClickListener = object : View.OnClickListener {
                private var clickCount: Int = 0
                private var lastClickTime: Long = 0

                // Each tap must come within 800 ms of the previous one. A slower tap resets the
                // count to zero instead of starting a new run, so the following tap begins again.
                // Example: eight taps 300 ms apart, at 0 through 2100 ms, reach 8 and open the
                // debug screen.
                override fun onClick(view: View) {
                    if (clickCount == 0) {
                        clickCount = 1
                        lastClickTime = System.currentTimeMillis()
                    } else if (System.currentTimeMillis() - lastClickTime > 800) {
                        clickCount = 0
                        lastClickTime = 0
                    } else {
                        lastClickTime = System.currentTimeMillis()
                        if (++clickCount == 8) {
                            clickCount = 0
                            lastClickTime = 0
                            DebugActivity.start(this@SplashScreen)
                        }
                    }
                }
            }
            // The listener is attached only if the coordinator is visible at this moment, and it
            // is made clickable so that taps on empty space reach it.
            if (binding.coordinator.getVisibility() == View.VISIBLE) {
                binding.coordinator.setFocusable(true)
                binding.coordinator.setClickable(true)
                binding.coordinator.setOnClickListener(debugOnClickListener)
            }
        }

        startInstallReferrer()
    }

    /**
     * Holds the splash DI component built from appComponent. When appComponent is null, it stays
     * null and nothing is injected, leaving the lateinit fields below unset.
     */
    private var subscription: SplashComponent? = null
    /**
     * Injects splashPresenter and splashScreenAnalytics. Both are read in onCreate, so this must
     * have run before then or the lateinit access throws.
     */
    override fun initHostConnection() {
        super.initHostConnection()
        appComponent
            ?.let { component ->
                subscription = component.createSplashComponent(SplashModule(this))
                subscription?.inject(this)
            }
    }

    @Inject
    protected lateinit var splashPresenter: SplashPresenter

    @Inject
    protected lateinit var splashScreenAnalytics: SplashEvents

    /**
     * True while an appear animation of the status strip or text runs. showStatus starts no new
     * one while it is set, and the animation listeners clear it.
     */
    private var statusVisible = false
    /**
     * True while hideConnectionLoader fades the strip out; showStatus cancels that fade when new
     * text arrives.
     */
    private var statusHiding = false
    /**
     * Set once another screen has been launched, the presenter has handled the exit, or an
     * AuthException arrived; onResume and onStop then finish this activity. It is set on
     * successful navigation too, not only on auth failure.
     */
    private var authFailed = false
    /**
     * Current text of the status label, or empty when the label has none; the dialog callbacks use
     * it to show the same message again.
     */
    private val statusText: String get() {
        return binding.statusText.text?.toString() ?: ""
    }

    /**
     * Non-null from the start of a connection until the setup callback has ended it.
     */
    private var installReferrerClient: InstallReferrerClient? = null

    /**
     * Does nothing unless the presenter needs analytics consent. Without Play services, or when
     * startConnection throws, it calls the no-argument handleInstallReferrer instead. An
     * already-ready client returns early, so repeated calls open no second connection.
     */
    private fun startInstallReferrer() {
        if (!splashPresenter.needsAnalyticsConsent()) {
            return
        }
        if (!AppUtils.isGooglePlayServicesAvailable(applicationContext)) {
            splashPresenter.handleInstallReferrer()
            return
        }
        if (installReferrerClient?.isReady == true) {
            return
        }
        installReferrerClient = InstallReferrerClient.newBuilder(applicationContext).build()
        val listener = object : InstallReferrerStateListener {
            @SuppressLint("SwitchIntDef")
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                // A null client means the connection was already ended, so a late result is
                // ignored.
                if (installReferrerClient == null) {
                    return
                }
                // Details are read only for OK. Any other response code, or an exception while
                // reading, yields null, and the presenter still receives the code.
                val referrerDetails: ReferrerDetails? = try {
                    when (responseCode) {
                        InstallReferrerClient.InstallReferrerResponse.OK -> installReferrerClient?.installReferrer
                        else -> null
                    }
                }
                catch (e: Exception) {
                    null
                }
                splashPresenter.handleInstallReferrer(responseCode, referrerDetails)
                // The connection is closed only after the presenter has the details. Errors on
                // closing are swallowed, and the client is nulled only if endConnection does not
                // throw.
                try {
                    installReferrerClient?.endConnection()
                    installReferrerClient = null
                } catch (_: Throwable) {}
            }
            // Disconnects are ignored, and no reconnect is attempted.
            override fun onInstallReferrerServiceDisconnected() {
            }
        }
        try {
            installReferrerClient?.startConnection(listener)
        } catch (_: Throwable) {
            splashPresenter.handleInstallReferrer()
        }
    }

    /**
     * Picks one route in order. With tracking active, it handles the auth settings at once via
     * onAuth. With location enabled in preferences, fine location granted and no location on the
     * user, it waits for a location first. Otherwise it posts navigation immediately unless an
     * error dialog is showing; in that case nothing is scheduled until a dialog button triggers a
     * retry.
     */
    private fun proceedToNextScreen() {
        if (splashPresenter.isTrackingActive()) {
            onAuth()
        } else if (preferences.locationEnabled
            && ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
            && authPresenter.user?.location == null
        ) {
            askLocation()
        } else if (!hasDialogErrors()) {
            scheduleNavigation(0L)
        }
    }

    /**
     * Resolves the same color under forced night, forced day and the current configuration. When
     * the app theme disagrees with the system night mode, the background animates from the system
     * color to the theme color. With an unknown or automatic night mode,
     * PriravikApplication.isDarkTheme stands in for the system.
     */
    private fun applyThemeBackground() {
        // The branch runs on API 17 and above, where createConfigurationContext exists; older
        // versions only paint the current color.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            val configuration = Configuration(resources.configuration)
            // Copies of the current configuration are used, so the activity's own resources stay
            // untouched while each night variant is resolved.
            configuration.uiMode = Configuration.UI_MODE_NIGHT_YES
            val contextNight = createConfigurationContext(configuration)
            val backgroundNight =
                ContextCompat.getColor(contextNight, R.color.ActionBarBackgroundColor)
            val configuration2 = Configuration(resources.configuration)
            configuration2.uiMode = Configuration.UI_MODE_NIGHT_NO
            val contextDay = createConfigurationContext(configuration2)
            val backgroundDay = ContextCompat.getColor(contextDay, R.color.ActionBarBackgroundColor)
            val backgroundSystem =
                ContextCompat.getColor(this, R.color.ActionBarBackgroundColor)
            var mStartColor = backgroundSystem
            var mEndColor =
                ContextCompat.getColor(this, R.color.ActionBarBackgroundColor)
            val theme = ThemeHandler.getInstance().theme

            // Only a fixed light or dark app theme can differ from the system. Any other theme
            // keeps the start and end colors equal, so no transition runs.
            if (theme == Theme.light || theme == Theme.dark) {
                val uiModeManager =
                    getSystemService(UI_MODE_SERVICE) as? UiModeManager
                // Example: system in night mode and app theme light gives start = night color and
                // end = day color, so the screen changes from the dark background to the light
                // one.
                when (uiModeManager?.nightMode) {
                    UiModeManager.MODE_NIGHT_YES -> {
                        if (theme == Theme.light) {
                            mStartColor = backgroundNight
                            mEndColor = backgroundDay
                        }
                    }
                    UiModeManager.MODE_NIGHT_NO -> {
                        if (theme == Theme.dark) {
                            mStartColor = backgroundDay
                            mEndColor = backgroundNight
                        }
                    }
                    else -> {
                        if (PriravikApplication.isDarkTheme) {
                            if (theme == Theme.light) {
                                mStartColor = backgroundNight
                                mEndColor = backgroundDay
                            }
                        } else {
                            if (theme == Theme.dark) {
                                mStartColor = backgroundDay
                                mEndColor = backgroundNight
                            }
                        }
                    }
                }
            }

            binding.coordinator.setBackgroundColor(mStartColor)
            // Equal colors end the method here, including the case where the night and day
            // resources resolve to the same value.
            if (mStartColor == mEndColor) {
                return
            }
            // Lollipop and later use a circular reveal posted through the reveal container;
            // earlier versions animate the coordinator color between the two values over 400 ms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                binding.flRevealContainer.post(
                    RevealRunnable(
                        this,
                        mEndColor
                    )
                )
            } else {
                val animHandler = ValueAnimator.ofObject(ArgbEvaluator(), mStartColor, mEndColor)
                animHandler.duration = 400
                animHandler.addUpdateListener {
                    binding.coordinator.setBackgroundColor(
                        it.getAnimatedValue() as Int
                    )
                }
                animHandler.start()
            }
        } else {
            binding.coordinator.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.ActionBarBackgroundColor
                )
            )
        }
    }

    /**
     * Paints the reveal container with the end color and grows it as a circle from its centre. The
     * final radius is the full diagonal, which covers every corner from the centre: 1080 × 2340 px
     * gives hypot ≈ 2577 px.
     */
    private class RevealRunnable(
        private val mScreen: SplashScreen,
        private val mEndColor: Int
    ) : Runnable {

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun run() {
            // Any failure is swallowed, and the coordinator is then not switched to the end color
            // by the listener.
            try {
                val revealContainer = mScreen.binding.flRevealContainer
                revealContainer.setBackgroundColor(mEndColor)
                ViewUtils.show(revealContainer)
                val animator =
                    ViewAnimationUtils.createCircularReveal(
                        revealContainer,
                        revealContainer.measuredWidth / 2,
                        revealContainer.measuredHeight / 2,
                        0f,
                        Math.hypot(
                            revealContainer.measuredWidth.toDouble(),
                            revealContainer.measuredHeight.toDouble()
                        ).toFloat()
                    )
                animator.duration = 400
                animator.addListener(RevealAnimatorListener(mScreen, mEndColor))
                animator.start()
            } catch (e: Throwable) {
                // Анимация раскрытия необязательна
            }
        }

        /**
         * When the reveal ends, the coordinator takes the end color and the overlay is hidden, so
         * the view beneath keeps the final color. A cancelled reveal applies nothing here.
         */
        private class RevealAnimatorListener(
            private val mScreen: SplashScreen,
            private val mEndColor: Int
        ) : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                mScreen.binding.coordinator.setBackgroundColor(mEndColor)
                ViewUtils.hide(mScreen.binding.flRevealContainer)
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        }
    }

    /**
     * Cleared once the location-settings resolution returns with request code 1000, so askLocation
     * does not prompt for settings a second time.
     */
    private var canAskLocation = true

    /** The ride that a notification or the launcher intent handed over (extra ride_id_extra). */
    private val rideId: String? get() = intent?.getStringExtra("ride_id_extra")

    /** The favourite that a launcher shortcut handed over (extra template_id). */
    private val templateId: Int? get() = intent?.takeIf { it.hasExtra("template_id") }?.getIntExtra("template_id", -1)
    /**
     * Created while the activity is constructed, so posted runnables run on that thread's looper;
     * onDestroy removes all its callbacks.
     */
    private var navigationHandler: Handler = Handler()
    /**
     * Built once and then reused, so each scheduleNavigation reposts the same runnable and at most
     * one is queued.
     */
    private var pendingStart: Runnable? = null
    /**
     * Time the custom splash image finished fading in, or -1 until then; runAfterMinimumDelay
     * counts the minimum display time from it.
     */
    private var shownAt: Long = -1
    /**
     * Removes any queued run and reposts it after delay ms, so repeated calls only move the
     * deadline. The runnable drops the location subscription, lets the presenter take the first
     * location, and saves the user with the tag locale when the launch intent carries
     * restart_application, or auto otherwise.
     */
    private fun scheduleNavigation(delay: Long) {
        if (pendingStart == null) {
            pendingStart = Runnable {
                locationCenter.unsubscribe(this@SplashScreen)
                splashPresenter.receiveFirstLocation()
                val forceLocaleUpdate = intent.hasExtra("restart_application")
                authPresenter.saveUser(
                    authPresenter.user,
                    if (forceLocaleUpdate) "locale" else "auto"
                )
            }
        }
        pendingStart?.let {
            navigationHandler.removeCallbacks(it)
            navigationHandler.postDelayed(it, delay)
        }
    }

    /**
     * Returns if already subscribed. While settings checks are allowed and the check reports a
     * resolvable failure, it starts the resolution with request code 1000 and stops;
     * onActivityResult then disables further checks and calls proceedToNextScreen again. Otherwise
     * it subscribes, waits for one location, reports it through onLocationUpdated and stops the
     * location center.
     */
    private fun askLocation() {
        if (locationCenter.isSubscribed(this)) {
            return
        }
        launch {
            var canPerformLocationRequest = true
            if (canAskLocation) {
                val result = locationCenter.check()
                if (result?.exception is ResolvableApiException) {
                    // Location settings are not satisfied, but this can be fixed
                    canPerformLocationRequest = false
                    (result.exception as ResolvableApiException?)?.startResolutionForResult(
                        this@SplashScreen,
                        1000
                    )
                }
            }
            if (!canPerformLocationRequest) {
                return@launch
            }
            locationCenter.subscribe(this@SplashScreen)
            val location = locationCenter.awaitLocation()
            onLocationUpdated(location)
            locationCenter.stop()
        }
    }

    /**
     * The delayed exit coroutine; while it is active, further runAfterMinimumDelay calls are
     * ignored.
     */
    private var exitJob: Job? = null
    /**
     * The last task given to runAfterMinimumDelay. onStart replays it, and onDestroy clears it.
     */
    private var pendingTask: (() -> Unit)? = null
    /**
     * Keeps the custom splash on screen for the presenter's delay, counted from shownAt. Example:
     * a delay of 3000 ms with the image shown 1200 ms ago waits 1800 ms. With shownAt still -1 the
     * full 3000 ms is waited. With no delay, or under 1 ms left, the task runs at once. After
     * waiting, the task runs on the main dispatcher and only if the screen is still active.
     */
    private fun runAfterMinimumDelay(task: () -> Unit) {
        hideConnectionLoader(false)
        if (exitJob?.isActive == true) {
            return
        }
        pendingTask = task
        val runningTime: Long = if (shownAt > 0) (System.currentTimeMillis() - shownAt) else 0
        val requiredTime: Long? = splashPresenter.getSplashData()?.second?.delay
        if (requiredTime == null || (requiredTime - runningTime) < 1) {
            task()
            return
        }
        // ExceptionLogger prints any failure of this coroutine as a stack trace.
        exitJob = launch(ExceptionLogger(CoroutineExceptionHandler.Key)) {
            delay(requiredTime - runningTime)
            withContext(Dispatchers.Main) {
                if (!isScreenActive()) {
                    return@withContext
                }
                task()
            }
        }
    }

    /**
     * Exception handler element registered under CoroutineExceptionHandler.Key; it only prints the
     * stack trace.
     */
    private class ExceptionLogger(key: CoroutineExceptionHandler.Key)
        : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }

    /**
     * After the minimum delay, opens login with the launch intent's data URI and the stored phone,
     * then sets authFailed so this screen finishes on its next onResume or onStop.
     */
    private fun navigateToLogin() {
        runAfterMinimumDelay {
            hideConnectionLoader(false)
            LoginActivity.startLogin(
                this,
                LoginActivity.createIntent(
                    this,
                    uri = intent?.data,
                    phone = authPresenter.user?.phone
                )
            )
            authFailed = true
        }
    }

    /**
     * The presenter may take over the exit from the intent first. A ride id, a template id or
     * needOpenTripsTab == 1 force the main screen. Otherwise, when openSearchSourcePoint is true,
     * address search opens at point 0 with the suggested location. Example: template 5 with
     * openSearchSourcePoint true sets auth step 5 and opens MainActivityV2 with
     * extraCheckCityIfNeeded false.
     */
    private fun navigateToMain(openSearchSourcePoint: Boolean) {
        runAfterMinimumDelay {
            hideConnectionLoader(false)
            if (splashPresenter.handleExitFromSplash(intent)) {
                authFailed = true
                return@runAfterMinimumDelay
            }
            val intentToMainScreen = Intent()
            var isMainScreenOpened = false
            if (rideId?.isNotEmpty() == true) {
                intentToMainScreen.putExtra(
                    "ride_id_extra",
                    rideId
                )
                isMainScreenOpened = true
            }
            val activeTemplateId = templateId
            val checkCityIfNeeded: Boolean
            if (activeTemplateId != null) {
                authPresenter.setAuthStep(activeTemplateId)
                isMainScreenOpened = true
                checkCityIfNeeded = false
            } else {
                checkCityIfNeeded = true
            }
            val config =
                authPresenter.getAuthSettings()
            if (config?.needOpenTripsTab == 1) {
                isMainScreenOpened = true
            }
            if (!isMainScreenOpened && openSearchSourcePoint) {
                intentToMainScreen.setClass(
                    this,
                    AddressSearchActivity::class.java
                )
                intentToMainScreen.putExtra("extraNavigateToMain", true)
                intentToMainScreen.putExtra(
                    "extraPointIndex",
                    0
                )
                intentToMainScreen.putExtra("extraShowNearDrivers", true)
                authPresenter.getAuthSettings()?.suggestedLocation?.let { previousAddress ->
                    intentToMainScreen.putExtra(
                        "extraPreviousAddress",
                        previousAddress
                    )
                }
                startActivity(intentToMainScreen)
                authFailed = true
                return@runAfterMinimumDelay
            }
            intentToMainScreen.setClass(
                this,
                MainActivityV2::class.java
            )
            intent?.data?.let { data ->
                intentToMainScreen.setData(data)
            }
            if (!intent?.action.isNullOrEmpty()) {
                intentToMainScreen.setAction(intent?.action)
            }
            // Copies every launch extra, so ride_id_extra and template_id also reach the main
            // screen; the two flags put afterwards override same-named incoming extras.
            intentToMainScreen.putExtras(intent)
            intentToMainScreen.putExtra("extraCheckCityIfNeeded", checkCityIfNeeded)
            intentToMainScreen.putExtra("extraOverrideAnimation", true)
            startActivity(intentToMainScreen)
            authFailed = true
        }
    }

    /**
     * Ids 30, 40, 50 and 60 are the ones showErrorDialog uses, and -17 is the redirect question
     * from onError. Any of these showing suppresses navigation and the status strip.
     */
    private fun hasDialogErrors(): Boolean {
        // Проверим, что наш прелоадер не заслонили
        // диалоги с ошибкой
        return isDialogShowing(30) || isDialogShowing(40) || isDialogShowing(
            50
        ) || isDialogShowing(
            60
        ) || isDialogShowing(-17) || isDialogShowing(
            -14
        )
    }

    /**
     * First cancels running appear animations, whose cancel listeners also clear statusVisible.
     * With animation, the strip fades to 0 over 300 ms unless it is already hiding or already
     * transparent. Without animation, its alpha is set to 0 at once. Only the strip's alpha
     * changes; the text and progress keep their own alpha.
     */
    private fun hideConnectionLoader(withAnimation: Boolean = true) {
        if (statusVisible) {
            binding.statusLayout.animate().cancel()
            binding.statusText.animate().cancel()
            binding.statusCircularProgress.animate().cancel()
            statusVisible = false
        }
        if (withAnimation) {
            if (!statusHiding) {
                if (binding.statusLayout.getAlpha() != 0f) {
                    binding.statusLayout.animate().cancel()
                    statusHiding = true
                    binding.statusLayout.animate().alpha(0f).setDuration(300)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationCancel(animation: Animator) {
                                statusHiding = false
                            }

                            override fun onAnimationEnd(animation: Animator) {
                                statusHiding = false
                            }
                        })
                        .start()
                }
            }
        } else {
            binding.statusLayout.alpha = 0f
            statusHiding = false
        }
    }

    /**
     * Shows Connecting when no status is set yet. It then asks for READ_PHONE_STATE on API 28+ and
     * ACCESS_FINE_LOCATION, each only if not yet granted. With both granted it proceeds directly;
     * otherwise the answer arrives in onRequestPermissionsResult.
     */
    private fun requestPermissions() {
        if (statusText.isEmpty()) {
            showStatus(getString(R.string.Connecting))
        }

        // When text was already set, this call starts its appearance as well; showStatus repeats
        // the dialog check itself.
        if (!hasDialogErrors()) {
            showStatus(statusText)
        }

        val shouldCheckPhone = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.READ_PHONE_STATE
        ) != PackageManager.PERMISSION_GRANTED
        val shouldCheckLocation = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED
        if (!shouldCheckPhone && !shouldCheckLocation) {
            proceedToNextScreen()
        } else {
            val permissions: MutableList<String> =
                ArrayList()
            if (shouldCheckPhone) {
                permissions.add(Manifest.permission.READ_PHONE_STATE)
            }
            if (shouldCheckLocation) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
            }
            val array = permissions.toTypedArray()
            ActivityCompat.requestPermissions(this, array, 0)
        }
    }

    /**
     * An empty result is the answer to an interrupted request and returns without proceeding.
     * Otherwise each permission's outcome is tracked, and the flow continues whether or not
     * anything was granted.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (grantResults.isEmpty()) {
            return
        }
        var i = 0
        val length = permissions.size
        while (i < length) {
            splashScreenAnalytics.trackPermission(
                this,
                permissions[i],
                grantResults[i],
                javaClass.simpleName
            )
            i++
        }
        proceedToNextScreen()
    }

    /**
     * Finishes once a next screen has been started, so coming back to this task does not show the
     * splash again.
     */
    override fun onResume() {
        super.onResume()
        if (authFailed) {
            finish()
        }
    }

    /**
     * A null response counts as a connection failure; any other response resets the attempt
     * counter. With a message, a success that also has an update URL goes straight to navigation,
     * and every other case shows the message in an error dialog. Without a message, success opens
     * the main flow and failure opens login.
     */
    private fun handleSessionResponse(response: AppConfig?) {
        if (response != null) {
            resetConnectionAttempts()
            val message = response.message
            if (message != null && message.isNotEmpty()) {
                val updateUrl = response.updateUrl
                if (updateUrl != null && updateUrl.isNotEmpty() && DefaultValues.unbox(response.success)) {
                    navigateToMain(
                        DefaultValues.unbox(response.openSearchSourcePoint)
                    )
                } else {
                    showErrorDialog(
                        response.message,
                        response.updateUrl,
                        DefaultValues.unbox(response.success)
                    )
                }
                return
            }
            if (DefaultValues.unbox(response.success)) {
                navigateToMain(
                    DefaultValues.unbox(response.openSearchSourcePoint)
                )
            } else {
                navigateToLogin()
            }
        } else {
            handleConnectionFailure()
        }
    }

    /**
     * Failures since the last success or reset; the third one stops the retries.
     */
    private var connectionAttempts = 0
    /**
     * Set when the network drops, so that the next connected event retries and clears it.
     */
    private var reconnectPending = false

    /**
     * The first failure shows Connecting, later ones Reconnecting. Attempts 1 and 2 repost
     * navigation after 2000 ms. Attempt 3 resets the count and then either shows the generic error
     * dialog (id 30, from the empty message) when a network is connected, or handles the case as a
     * network loss so the next reconnect retries.
     */
    private fun handleConnectionFailure() {
        connectionAttempts++
        if (connectionAttempts == 1) {
            showStatus(getString(R.string.Connecting))
        } else {
            showStatus(getString(R.string.Reconnecting))
        }
        if (connectionAttempts < 3) {
            val delay = 2000L
            scheduleNavigation(delay)
        } else {
            resetConnectionAttempts()
            if (networkManager.isNetworkConnected()) {
                showErrorDialog("", null, false)
            } else {
                onNetworkStatusChanged(false)
            }
        }
    }

    private fun resetConnectionAttempts() {
        connectionAttempts = 0
    }

    /**
     * Starts a fresh round of attempts right away, showing the Connecting text.
     */
    private fun retryConnection() {
        resetConnectionAttempts()
        showStatus(getString(R.string.Connecting))
        scheduleNavigation(0L)
    }

    /**
     * Hides the strip, then picks the dialog id. With a message: 60 when going on is not allowed
     * and an update link exists, 50 when not allowed without a link, and 40 when allowed. The
     * update-link button text is passed only when a link exists. An empty message shows the fixed
     * connection error with a try-again button as id 30. Example: a message with a link and
     * success false gives id 60.
     */
    private fun showErrorDialog(
        message: String?,
        updateLink: String?,
        allowGoToMainScreen: Boolean
    ) {
        hideConnectionLoader()
        if (!message.isNullOrEmpty()) {
            val hasUpdateLink = !updateLink.isNullOrEmpty()
            val id = when {
                !allowGoToMainScreen && hasUpdateLink -> 60
                !allowGoToMainScreen -> 50
                else -> 40
            }
            showDialog(
                this,
                null,
                message,
                false,
                getString(R.string.Ok),
                null,
                if (hasUpdateLink) getString(
                    R.string.open_update_link
                ) else null,
                id
            )
        } else {
            showDialogByResource(
                this,
                0,
                R.string.LoginConnectionErrorMsg,
                false,
                R.string.try_again,
                0,
                0,
                30
            )
        }
    }

    /**
     * Routes the current auth settings through handleSessionResponse; proceedToNextScreen also
     * calls this directly when tracking is active.
     */
    override fun onAuth() {
        super.onAuth()
        handleSessionResponse(authPresenter.getAuthSettings())
    }

    /**
     * Any result code counts: whether or not the user enabled location, further settings prompts
     * are disabled and the flow continues.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ответ на запрос включения геолокации
        if (requestCode == 1000) {
            canAskLocation = false
            proceedToNextScreen()
        }
    }

    /**
     * Runs in a coroutine launched with this activity's coroutineContext. Going offline hides the
     * strip and sets reconnectPending. Coming back online retries only when a drop was recorded,
     * so a connect event without a prior loss does nothing here.
     */
    override fun onNetworkStatusChanged(isConnected: Boolean) {
        launch(coroutineContext) {
            super.onNetworkStatusChanged(isConnected)
            if (isConnected) {
                if (reconnectPending) {
                    reconnectPending = false
                    retryConnection()
                }
            } else {
                hideConnectionLoader()
                reconnectPending = true
            }
        }
    }

    /**
     * No-op overrides: this screen neither shows the no-network snackbar nor clears one.
     */
    override fun showNoNetworkSnackbar() {}
    override fun clearSnackbar() {}
    /**
     * Builds the snackbar on the status strip and anchors it there when the progress indicator is
     * visible and fully opaque, so the snackbar appears above the strip. If the factory returns
     * null, the base implementation is used.
     */
    override fun createSnackbar(message: String?, duration: Int): Snackbar? {
        var snackbar = SnackbarFactory
            .makeSnackbar(binding.statusLayout, message, duration)
        if (snackbar != null) {
            if (ViewUtils.isVisible(binding.statusCircularProgress)) {
                if (binding.statusCircularProgress.alpha == 1f) {
                    snackbar.setAnchorView(binding.statusLayout)
                }
            }
        } else {
            snackbar = super.createSnackbar(message, duration)
        }
        return snackbar
    }

    /**
     * An AuthException sets authFailed and handles its login response like a normal one. A ping
     * redirect opens the URL in a viewer when some app resolves it and then asks the no-internet
     * question as id -17. Anything else counts as a connection failure.
     */
    override fun onError(e: Exception?) {
        super.onError(e)
        if (e is AuthException) {
            authFailed = true
            handleSessionResponse(e.loginResponse)
        } else if (e is PingRedirectException) {
            val url = e.redirectUrl
            if (!url.isNullOrEmpty()) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                if (intent.resolveActivity(packageManager) != null) {
                    startActivity(intent)
                }
            }
            showDialogByResource(
                this,
                0,
                R.string.no_internet_access,
                false,
                R.string.Yes,
                R.string.No,
                0,
                -17
            )
        } else {
            handleConnectionFailure()
        }
    }

    /**
     * For id -17 the splash closes; for 30, 40 and 50 the current status text is shown again.
     */
    override fun onNegativeClicked(listenerId: Int) {
        super.onNegativeClicked(listenerId)
        if (listenerId == -17) {
            finish()
        } else if (listenerId == 30
            || listenerId == 40
            || listenerId == 50
        ) {
            showStatus(statusText)
        }
    }

    /**
     * For 60 it tries to open the stored update URL, and goes to login if openUrl returns false;
     * otherwise, or with no URL, it retries. For 30, 40 and 50 it retries the connection.
     */
    override fun onPositiveClicked(listenerId: Int) {
        super.onPositiveClicked(listenerId)
        if (listenerId == 60) {
            val config =
                authPresenter.getAuthSettings()
            if (config != null) {
                val updateUrl = config.updateUrl
                if (!updateUrl.isNullOrEmpty()) {
                    if (!openUrl(updateUrl)) {
                        navigateToLogin()
                        return
                    }
                }
            }
            retryConnection()
        } else if (listenerId == 30
            || listenerId == 40
            || listenerId == 50
        ) {
            retryConnection()
        }
    }

    /**
     * For -17, -14 and 30 it retries. For 40 it continues to the main flow with the stored
     * openSearchSourcePoint. For 50 and 60 it goes to login.
     */
    override fun onNeutralClicked(listenerId: Int) {
        super.onNeutralClicked(listenerId)
        if (listenerId == -17 || listenerId == -14 || listenerId == 30) {
            retryConnection()
        } else if (listenerId == 40) {
            authPresenter.getAuthSettings().let { config ->
                navigateToMain(config?.openSearchSourcePoint == true)
            }
        } else if (listenerId == 50
            || listenerId == 60
        ) {
            navigateToLogin()
        }
    }

    /**
     * Cancelling -14 retries, and cancelling 30, 40 or 50 shows the status again; other ids are
     * ignored.
     */
    override fun onCancelled(listenerId: Int) {
        super.onCancelled(listenerId)
        if (listenerId == -14) {
            retryConnection()
        } else if (listenerId == 30
            || listenerId == 40
            || listenerId == 50
        ) {
            showStatus(statusText)
        }
    }

    /**
     * The text is set first, so it is kept even when an error dialog hides the strip. If the text
     * or progress is not fully opaque, the text fades in over 700 ms after a 5000 ms start delay,
     * and then the progress fades in over 350 ms. Otherwise, if only the strip is transparent, the
     * strip fades in over 300 ms. With everything opaque, only the text changes.
     */
    private fun showStatus(text: String) {
        binding.statusText.text = text
        if (hasDialogErrors()) {
            hideConnectionLoader()
            return
        }
        // Прерываем анимацию исчезновения
        if (statusHiding) {
            binding.statusLayout.animate().cancel()
            statusHiding = false
        }

        // Проверим, что у нас еще не идет анимация появления с другим текстом
        if (!statusVisible) {
            // Если наша плашка уже видна, значит прелоадер тоже был показан
            // Просто покажем новый текст
            if (binding.statusText.alpha != 1f || binding.statusCircularProgress.alpha != 1f) {
                binding.statusText.animate().cancel()
                statusVisible = true
                binding.statusText.animate().setDuration(700).alpha(1f)
                    .setStartDelay(5000)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationCancel(animation: Animator) {
                            statusVisible = false
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            // When the progress is already opaque there is nothing further to
                            // animate, so the flag is cleared here.
                            if (binding.statusCircularProgress.alpha == 1f) {
                                statusVisible = false
                                return
                            }
                            binding.statusCircularProgress.animate().setDuration(350)
                                .alpha(1f)
                                .setListener(object : AnimatorListenerAdapter() {
                                    override fun onAnimationCancel(animation: Animator) {
                                        statusVisible = false
                                    }

                                    override fun onAnimationEnd(animation: Animator) {
                                        statusVisible = false
                                    }
                                })
                                .start()
                        }
                    })
            } else if (binding.statusLayout.alpha != 1f) {
                binding.statusLayout.animate().cancel()
                statusVisible = true
                binding.statusLayout.animate()
                    .alpha(1f)
                    .setDuration(300)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationCancel(animation: Animator) {
                            statusVisible = false
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            statusVisible = false
                        }
                    }).start()
            }
        }
    }

    /**
     * When splash data exists and neither logo is visible yet, it sizes and shows the custom image
     * and animates it in by the configured mode. That visibility check keeps the animation from
     * repeating on later starts. It then always requests permissions and replays any pending exit
     * task.
     */
    override fun onStart() {
        super.onStart()

        splashPresenter.getSplashData()?.let { splashData ->
            if (!ViewUtils.isVisible(binding.logo)
                && !ViewUtils.isVisible(binding.customLogo)
            ) {
                // Показываем целиком лого
                ViewUtils.show(binding.logo)
                binding.logo.measure(0, 0)
                binding.statusLayout.measure(0, 0)
                val displayMetrics =
                    DisplayMetrics()
                windowManager?.defaultDisplay?.getMetrics(
                    displayMetrics
                )
                // Example: a 2340 px display, 63 px status bar, 126 px nav bar, 300 px logo, 120
                // px strip and 32 dp = 84 px at density 2.625 leave 2340 - 63 - 126 - 300 - 120 -
                // 84 = 1647 px for the custom image.
                if (displayMetrics.heightPixels > 0) {
                    var maxHeight = displayMetrics.heightPixels
                    maxHeight -= AppUtils.getStatusBarHeight(this)
                    maxHeight -= AppUtils.getNavigationBarHeight(this)
                    maxHeight -= binding.logo.measuredHeight
                    maxHeight -= binding.statusLayout.measuredHeight
                    maxHeight -= dpToPx(this, 32)
                    binding.customLogo.maxHeight = maxHeight
                }
                binding.customLogo.setImageBitmap(splashData.first)
                binding.customLogo.alpha = 0f
                ViewUtils.show(binding.customLogo)
                // The image is measured at exactly its max height, so its measured height is ready
                // for the translation below.
                val childWidthSpec =
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                val childHeightSpec = View.MeasureSpec.makeMeasureSpec(
                    binding.customLogo.maxHeight,
                    View.MeasureSpec.EXACTLY
                )
                binding.customLogo.measure(childWidthSpec, childHeightSpec)

                // The background transition starts together with the logo animation.
                applyThemeBackground()
                when (splashData.second?.mode) {
                    // Moves the logo up by half the summed heights plus 16 dp. A 300 px logo and
                    // 1647 px image give (300 + 1647) / 2 + 42 = 1015.5 px at density 2.625. The
                    // image then fades in, and shownAt is set only when that fade ends.
                    CustomSplashSettings.SplashMode.TRANSLATE_TOP -> {
                        binding.logo.animate()
                            .translationY(
                                -1f *
                                    ((binding.logo.measuredHeight.toFloat() + binding.customLogo.measuredHeight) / 2
                                        + dpToPx(this, 16))
                            )
                            .setStartDelay(250)
                            .setDuration(750)
                            .setInterpolator(androidx.interpolator.view.animation.FastOutSlowInInterpolator())
                            .withEndAction {
                                binding.customLogo.animate()
                                    .alpha(1f)
                                    .setDuration(250)
                                    .withEndAction {
                                        shownAt = System.currentTimeMillis()
                                    }
                                    .start()
                            }
                            .start()
                    }
                    // Fades the logo out, makes it invisible, then fades the image in over 250 ms
                    // and records shownAt when the fade ends.
                    CustomSplashSettings.SplashMode.DEFAULT -> {
                        binding.logo.animate()
                            .alpha(0f)
                            .setDuration(250)
                            .withEndAction {
                                ViewUtils.makeInvisible(
                                    binding.logo
                                )
                                binding.customLogo.animate()
                                    .alpha(1f)
                                    .setDuration(250)
                                    .withEndAction {
                                        shownAt = System.currentTimeMillis()
                                    }
                                    .start()
                            }
                            .start()
                    }
                    else -> {}
                }
            }
        }

        // Runs on every onStart, not only the first one.
        requestPermissions()
        // A task skipped because the screen was inactive gets another run here; an exit job that
        // is still active makes this a no-op.
        pendingTask?.let {
            runAfterMinimumDelay(it)
        }
    }

    /**
     * Finishes once a next screen has started, so the splash leaves the back stack after being
     * hidden.
     */
    override fun onStop() {
        super.onStop()
        if (authFailed) {
            finish()
        }
    }

    override fun onBackPressed() {
        splashScreenAnalytics.trackBack()
        super.onBackPressed()
    }

    override fun isNavBarShadowEnabled(): Boolean {
        return false
    }

    /**
     * Drops everything that could still call back into this screen: the location subscription,
     * queued navigation, the delayed exit and the stored task.
     */
    override fun onDestroy() {
        locationCenter.unsubscribe(this)
        navigationHandler.removeCallbacksAndMessages(null)
        exitJob?.cancel()
        pendingTask = null
        super.onDestroy()
    }

    /**
     * A null location waits 1000 ms and a real one navigates at once; both are suppressed while an
     * error dialog is showing.
     */
    override fun onLocationUpdated(location: Location?) {
        // Если сообщение о гео-локации не пришло, то будет таймаут
        // по результатам которого перейдем на другой экран
        if (!hasDialogErrors()) {
            scheduleNavigation(if (location == null) 1000L else 0L)
        }
    }

    /**
     * Only STOPPED is handled: the screen unsubscribes and navigates at once unless a dialog is
     * showing. Other states are ignored.
     */
    override fun onLocationStateChanged(state: LocationState, additionalData: Any?) {
        if (state == LocationState.STOPPED) {
            locationCenter.unsubscribe(this)
            if (!hasDialogErrors()) {
                scheduleNavigation(0L)
            }
        }
    }
}
