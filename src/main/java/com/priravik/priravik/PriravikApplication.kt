package com.priravik.priravik

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import com.google.android.play.core.splitcompat.SplitCompat
import com.priravik.priravik.analytics.SessionTracker
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.config.BuildConfiguration
import com.priravik.priravik.di.AppComponent3
import com.priravik.priravik.di.AppComponentImpl
import com.priravik.priravik.di.factory.AppContextModule
import com.priravik.priravik.di.factory.AppModule
import com.priravik.priravik.di.factory.AppModule3
import com.priravik.priravik.settings.AppPreferences
import com.priravik.priravik.util2.NotificationCenter
import ru.priravik.tools.remoteconfig.RemoteConfigManager

/**
 * Builds the application component in onCreate and hands it out in the forms the callers use. The
 * members below are set by the component (ApplicationFieldSetters) in initDependencies, which the
 * first activity calls once per process.
 */
class PriravikApplication : Application() {

    lateinit var commonAnalytics: SessionTracker
    lateinit var notificationCenter: NotificationCenter
    lateinit var prefs: AppPreferences
    lateinit var remoteConfigManager: RemoteConfigManager

    /**
     * Appended to the device parameter of every request; the single build here has no flavor.
     */
    val flavorSuffix: String = ""

    private var startedActivities = 0

    override fun onCreate() {
        super.onCreate()
        // Activities call SplitCompat.installActivity, which needs the application installed first.
        SplitCompat.install(this)
        AppConfig.buildConfiguration = BuildConfiguration(this)
        instance = this
        isDarkTheme = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
                Configuration.UI_MODE_NIGHT_YES
        component = AppComponentImpl.builder()
            .setContextModule(AppModule3(this))
            .setRepositoryModule(AppModule(this))
            .setAppModule(AppContextModule(this))
            .build()
        registerActivityLifecycleCallbacks(ForegroundCallbacks())
    }

    /**
     * Injects the application's own members and reports the device and the A/B tests of this
     * session.
     */
    fun initDependencies() {
        component.inject(this)
        firstLaunch = prefs.appWasFirstOpened
        if (firstLaunch) {
            prefs.appWasFirstOpened = false
        }
        commonAnalytics.reportDeviceInfo(this)
        commonAnalytics.reportAbTests(this, remoteConfigManager)
    }

    /**
     * The app is in the foreground while one of its activities is started; the session tracker
     * hears when it comes up and when it is folded.
     */
    private inner class ForegroundCallbacks : ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) {
            if (startedActivities++ == 0) {
                foreground = true
                if (::commonAnalytics.isInitialized) commonAnalytics.reportUp()
            }
        }

        override fun onActivityStopped(activity: Activity) {
            if (startedActivities > 0 && --startedActivities == 0) {
                foreground = false
                if (::commonAnalytics.isInitialized) commonAnalytics.reportFolded()
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    companion object {
        /**
         * The application itself, as a Context.
         */
        lateinit var instance: PriravikApplication
            private set

        /**
         * The application component; the same object in every form below.
         */
        lateinit var component: AppComponent3
            private set

        val applicationComponent: AppComponent3
            get() = component

        val appComponent: AppComponent3
            get() = component

        val componentHolder: AppComponent3
            get() = component

        fun get(): AppComponent3 = component

        fun component(): AppComponent3 = component

        fun instance(): AppComponent3 = component

        fun appComponent(): AppComponent3 = component

        val context: Context
            get() = instance

        fun getAppContext(): Context = instance

        /**
         * The system's night mode when the app started.
         */
        var isDarkTheme = false
            private set

        val hideSplashStatus = false

        /**
         * Set after a layout failure restarted the app, so a second failure only finishes the
         * screen.
         */
        var enableAnimateState = false

        private var firstLaunch = false

        private var foreground = false

        private var currentActivityName = ""

        fun isFirstLaunch(): Boolean = firstLaunch

        fun isForeground(): Boolean = foreground

        fun setCurrentActivity(activity: Activity) {
            currentActivityName = activity.javaClass.name
        }

        fun getCurrentActivityName(): String = currentActivityName
    }
}
