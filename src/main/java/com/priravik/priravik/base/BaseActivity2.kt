package com.priravik.priravik.base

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
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.priravik.base.R
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.account.PictureCache
import com.priravik.priravik.account.PictureCacheListener
import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.api.ParamsProvider
import com.priravik.priravik.api.WebSocketService
import com.priravik.priravik.api.hosts.HostsRepository
import com.priravik.priravik.data.LocalDataSource
import com.priravik.priravik.data.MessageListenerRegistry
import com.priravik.priravik.data.MessageMatcher
import com.priravik.priravik.di.AppComponent
import com.priravik.priravik.di.factory.FeedbackModule
import com.priravik.priravik.interactor.PushMessageInteractor
import com.priravik.priravik.interactor.SettingsInteractor
import com.priravik.priravik.exceptions.RestartAppException
import com.priravik.priravik.exceptions.WrappedException
import com.priravik.priravik.feature.debug.DebugManagerWrapper
import com.priravik.priravik.feature.receivers.NetworkManager
import com.priravik.priravik.feature.services.tracking.TrackingService
import com.priravik.priravik.feature.splash.SplashScreen
import com.priravik.priravik.auth.AuthController
import com.priravik.priravik.auth.AuthView
import com.priravik.priravik.struct.City
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.LanguageHandler
import com.priravik.priravik.util2.NotificationCenter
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

abstract class BaseActivity2 : AppCompatActivity(), AuthView, MessageMatcher {
    private lateinit var job: Job
    private var isJobCreated = false
    private var isFirstStart = true
    private var activeFlag = false
    lateinit var mNotificationCenter: NotificationCenter
    var hostSubscription: AppComponent? = null
    lateinit var apiClient: ParamsProvider
    lateinit var hostManager: HostsRepository
    lateinit var mPrefs: AppPreferences
    lateinit var storage: PictureCacheListener
    lateinit var mNewLocalDataSource: LocalDataSource
    lateinit var mNetworkManager: NetworkManager
    lateinit var mWebSocketService: WebSocketService
    lateinit var socketMessagesInteractor: MessageListenerRegistry
    lateinit var notificationsInteractor: PushMessageInteractor
    lateinit var debugManagerWrapper: DebugManagerWrapper
    lateinit var mapStyleManager: GatewayClient
    lateinit var authPresenter: AuthController
    lateinit var settingsInteractor: SettingsInteractor
    lateinit var locationCenter: LocationCenter
    lateinit var pictureCache: PictureCache
    lateinit var memoryCache: TagStorage

    /**
     * Built on every read, so it needs job from onCreate. Cancelling job in onDestroy cancels
     * everything launched here, and uncaught failures go through reportException to onError.
     */
    override val coroutineContext: CoroutineContext
        get() = job + (Dispatchers.Main) + CoroutineErrorHandler(CoroutineExceptionHandler.Key, this)

    override fun getContext2(): Context = this

    /**
     * Only RestartAppException triggers a relaunch, and not while TrackingService is running. The
     * launch intent can be null, in which case nothing happens.
     */
    override fun onError(exception: Exception) {
        if (exception is RestartAppException) {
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

    /**
     * The locale is applied to the base context before super, so resources resolve in the chosen
     * language.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(AppUtils.updateLocale(newBase, LanguageHandler.instance.locale))
        com.google.android.play.core.splitcompat.SplitCompat.installActivity(this)
    }

    override fun onCreate(bundle: Bundle?) {
        AppUtils.updateLocale(this, LanguageHandler.instance.locale)
        super.onCreate(bundle)
        PriravikApplication.setCurrentActivity(this)
        // The job must exist before initHostConnection and before any coroutine uses
        // coroutineContext.
        job = SupervisorJob()
        // Lets onDestroy skip cancel when onCreate failed before job was assigned.
        isJobCreated = true
        isFirstStart = true
        activeFlag = true
        // Injects the lateinit fields, and onStart reads authPresenter and
        // socketMessagesInteractor. If plus returns null, nothing is injected.
        initHostConnection()
        // The flag is in the companion, so dependencies are initialised once per process, after
        // the first injection.
        if (firstLaunch) {
            firstLaunch = false
            (applicationContext as? PriravikApplication)?.initDependencies()
        }
    }

    override fun deepLinkHandled(action: String, uri: Uri?) {}

    override fun onDestroy() {
        super.onDestroy()
        if (isJobCreated) {
            job.cancel()
        }
        hostSubscription = null
    }

    protected class CoroutineErrorHandler(key: CoroutineExceptionHandler.Key, private val activity: BaseActivity2) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            reportException(activity, context, exception)
        }
    }

    open fun initHostConnection() {
        val component = PriravikApplication.applicationComponent.plus(FeedbackModule(this))
        hostSubscription = component
        component?.inject(this)
    }

    override fun onStart() {
        super.onStart()
        // isFirstStart stays true until a subclass clears it through setFirstStart.
        authPresenter.addAuthObserver(isFirstStart)
        socketMessagesInteractor.b(this)
    }

    override fun onStop() {
        super.onStop()
        authPresenter.requestAuthRefresh()
        socketMessagesInteractor.a(this)
    }

    override fun onAuth() {}

    override fun showUpdateMessage(message: String, link: String): Boolean = false

    override fun matches2(message: Any): Boolean = false

    override fun onCityChanged(city: City, changed: Boolean) {}

    protected fun applyNavBarStyle() {
        try {
            // Styling applies only from API 27 and only to a live, full-window activity.
            if (!isActive4() || Build.VERSION.SDK_INT < 27 || isInMultiWindowMode) return
            if (Build.VERSION.SDK_INT >= 28) {
                val window: Window? = window
                // A color of 0 removes the divider.
                window?.navigationBarDividerColor = if (isNavBarShadowEnabled()) androidx.core.content.ContextCompat.getColor(this, R.color.BlackDivider) else 0
            } else if (Build.VERSION.SDK_INT >= 27) {
                // On API 27 a shadow view is drawn inside the content view instead. It is inflated
                // once and found again by id afterwards.
                var view: View? = findViewById(android.R.id.content)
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
                        // With FLAG_LAYOUT_NO_LIMITS the content extends under the navigation bar,
                        // so the shadow is lifted by the bar's height.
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

    override fun isActive4(): Boolean {
        // isDestroyed is only available from API 17.
        return !isFinishing && (Build.VERSION.SDK_INT < 17 || !isDestroyed)
    }

    open fun isActive2(): Boolean {
        return activeFlag
    }

    fun restartApplication() {
        // Auto-login is turned off before the splash screen starts.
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

    open fun isNavBarShadowEnabled(): Boolean = true

    /**
     * On the first failure the app restarts and enableAnimateState is set; a later failure while
     * it is still set only finishes this activity, so failures cannot keep restarting the app.
     * Returns false on failure, and the nav bar is styled only after success.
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

    companion object {
        // True until the first activity of the process has been created
        private var firstLaunch: Boolean = true

        /**
         * A cancellation is rethrown only to reach the catch below, so it is logged and recorded
         * rather than passed to onError. A Throwable that is not an Exception fails the cast and
         * is reported the same way, as is anything onError throws.
         */
        private fun reportException(activity: BaseActivity2, context: CoroutineContext, exception: Throwable) {
            var throwable: Throwable = exception
            try {
                throwable.printStackTrace()
                if (throwable is CancellationException) {
                    throw throwable
                }
                activity.onError((throwable as Exception))
            } catch (th: Throwable) {
                val wrappedException = WrappedException(activity.javaClass.name, th)
                Log.e(null, "[" + Thread.currentThread().name + "]", wrappedException)
                // Reporting failures are swallowed so the handler itself never throws.
                try {
                    FirebaseCrashlytics.getInstance().recordException(wrappedException)
                } catch (ignore: Throwable) {
                }
            }
        }
    }
}
