/*
 * Base for the app's services. onCreate sets the locale, creates a SupervisorJob-backed scope on
 * the default dispatcher, and injects the fields below through a RouteModule subcomponent before
 * registering as an auth observer. onDestroy asks for an auth refresh, cancels the job and drops
 * the component. Uncaught coroutine errors that are ordinary exceptions go to onError; the rest
 * are wrapped, logged and recorded in Crashlytics. The companion checks whether a given service of
 * this app is running.
 */
package com.priravik.priravik.base

import android.app.ActivityManager
import android.app.Service
import android.content.Context
import android.net.Uri
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.account.PictureCache
import com.priravik.priravik.api.WebSocketService
import com.priravik.priravik.auth.AuthController
import com.priravik.priravik.auth.AuthView
import com.priravik.priravik.di.AppComponent2
import com.priravik.priravik.di.factory.RouteModule
import com.priravik.priravik.exceptions.WrappedException
import com.priravik.priravik.feature.receivers.NetworkManager
import com.priravik.priravik.struct.City
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.LanguageHandler
import com.priravik.priravik.util2.NotificationCenter
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

abstract class BaseService: Service(), AuthView {

    private lateinit var job: Job
    /**
     * Set once the job exists, so onDestroy cancels only an assigned job.
     */
    private var isStarted = false

    var connection: AppComponent2? = null
        private set

    override fun context(): Context = this

    /**
     * Coroutines run on the default dispatcher, off the main thread, under a job that onDestroy
     * cancels.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Default + CoroutineErrorHandler()

    override fun onCreate() {
        AppUtils.updateLocale(this, LanguageHandler.instance.locale)

        super.onCreate()

        job = SupervisorJob()
        isStarted = true

        val component = PriravikApplication.appComponent
        connection = component.plus(RouteModule(this))
        // Fills the @Inject fields, and authPresenter has to be set before addAuthObserver below.
        connection?.inject(this as BaseService)


        authPresenter.addAuthObserver()
    }

    override fun onDestroy() {
        super.onDestroy()

        authPresenter.requestAuthRefresh()
        if (isStarted) {
            job.cancel()
        }
        connection = null
    }

    @Inject
    lateinit var notificationCenter: NotificationCenter

    @Inject
    lateinit var networkManager: NetworkManager

    @Inject
    lateinit var webSocketService: WebSocketService

    @Inject
    lateinit var pictureCache: PictureCache

    @Inject
    lateinit var authPresenter: AuthController

    override fun showUpdateMessage(message: String, link: String?): Boolean {
        return false
    }

    override fun deepLinkHandled(action: String, uri: Uri?) {
    }

    private fun reportError(handlingContext: CoroutineContext, error: Throwable) {
        try {
            // A cancellation is rethrown into the catch below. So is any non-Exception throwable.
            // Both are wrapped, logged and sent to Crashlytics instead of going to onError.
            if (error is CancellationException || error !is Exception) throw error
            onError(error)
        } catch (er: Throwable) {
            val t = WrappedException(javaClass.name, er)
            Log.e(null, "[${Thread.currentThread().name}]", t)
            try {
                FirebaseCrashlytics.getInstance().recordException(t)
            } catch (er: Throwable) {
            }
        }
    }

    private inner class CoroutineErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, error: Throwable) {
            reportError(context, error)
        }
    }

    companion object {

        /**
         * Synchronized on the companion. Returns false for a null context, a missing
         * ActivityManager or an exception from getRunningServices; from API 26 that call lists
         * only the caller's own services. A match needs both the package and the class name to be
         * equal.
         */
        @Synchronized
        fun isServiceRunning(context: android.content.Context?, serviceClass: Class<*>): Boolean {
            if (context == null) return false
            val systemService: Any? = context.getSystemService(Context.ACTIVITY_SERVICE)
            val manager = if (systemService is ActivityManager) systemService else null
            var services: List<ActivityManager.RunningServiceInfo>? = null
            if (manager != null) {
                try {
                    services = manager.getRunningServices(Integer.MAX_VALUE)
                } catch (t: Exception) {
                }
            }
            if (services != null) {
                for (runningServiceInfo in services) {
                    if (context.packageName == runningServiceInfo.service.packageName &&
                            serviceClass.name == runningServiceInfo.service.className) {
                        return true
                    }
                }
            }
            return false
        }
    }


    override fun onAuth() {}

    override fun suggestCity(city: City, success: Boolean) {}

    /**
     * A service counts as active for its whole life.
     */
    override fun isActive(): Boolean = true
}
