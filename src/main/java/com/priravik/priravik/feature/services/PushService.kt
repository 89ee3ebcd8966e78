/*
 * Receives Firebase push messages and token refreshes for the app. onCreate applies the saved
 * locale and injects the interactors; if injection fails, every later message is dropped. Each
 * message except HELLO goes first to handlePushMessage, which handles it directly and returns
 * true, or returns false so the notification center shows it. New tokens go to the server on a
 * background coroutine and, when enabled, to AppsFlyer. Background work runs on GlobalScope with
 * small exception handlers that keep failures from crashing the process.
 */
package com.priravik.priravik.feature.services

import android.content.Context
import android.text.TextUtils
import com.appsflyer.AppsFlyerLib
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.account.PictureCacheListener as UserPreferencesCache
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.PushMessageInteractor
import com.priravik.priravik.interactor.SettingsInteractor
import com.priravik.priravik.feature.chat.ChatActivity
import com.priravik.priravik.feature.services.tracking.TrackingService
import com.priravik.priravik.struct.PushMessage
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.LanguageHandler
import com.priravik.priravik.util2.NotificationCenter
import com.priravik.priravik.applinks.HostsActivity
import javax.inject.Inject
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import ru.priravik.tools.Log

class PushService : FirebaseMessagingService() {

    @Inject
    lateinit var authInteractor: AuthInteractor
    @Inject
    lateinit var settingsInteractor: SettingsInteractor
    @Inject
    lateinit var notificationsInterator: PushMessageInteractor
    @Inject
    lateinit var userPreferencesCacheImpl: UserPreferencesCache
    @Inject
    lateinit var notificationCenter: NotificationCenter

    /**
     * Set when injection throws; the lateinit fields are then unset, so onMessageReceived returns
     * early instead of reading them.
     */
    private var injectionFailed = false

    /**
     * Runs fire-and-forget on IO, and the silent handler discards any failure of sendPushToken, so
     * nothing here retries a token that did not reach the server.
     */
    private fun sendRegistrationToServer(token: String) = GlobalScope.launch(
        Dispatchers.IO + SilentExceptionHandler(
            CoroutineExceptionHandler
        )
    ) {
        settingsInteractor.sendPushToken(token)
    }

    /**
     * Wraps the base context with the locale from LanguageHandler, so resources this service loads
     * use the app's language.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(
            AppUtils.updateLocale(
                newBase,
                LanguageHandler.instance.locale
            )
        )
    }

    override fun onCreate() {
        //This should be a first call
        AppUtils.updateLocale(this, LanguageHandler.instance.locale)
        super.onCreate()
        injectionFailed = false
        // Injection errors are caught so the service still starts; the flag records the failure
        // instead.
        try {
            PriravikApplication.component
                    .inject(this)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            injectionFailed = true
        }

    }

    override fun onMessageReceived(push: RemoteMessage) {
        if (injectionFailed) {
            return
        }

        val data = push.data

        val pushMessage = PushMessage(data)
        // HELLO only answers with a ping, and only when a cached user exists; it never reaches
        // handlePushMessage or the notification center.
        if ("HELLO" == pushMessage.messageType) {
            userPreferencesCacheImpl.getUser()?.let { authInteractor.helloPing(it, "push") }
        } else {
            if (!handlePushMessage(pushMessage)) { //if message is not processed, then process it as inapp
                // Only messages that handlePushMessage reports as not handled are passed to the
                // notification center, on a Default-dispatcher coroutine.
                GlobalScope.launch(Dispatchers.Default + ErrorLogExceptionHandler(CoroutineExceptionHandler)) {
                    notificationCenter.processNewMessage(pushMessage)
                }
            }
        }
    }

    private fun handlePushMessage(d: PushMessage): Boolean {

        // A true result means the message is consumed and not shown: CLI_CHAT is consumed only
        // while the chat screen is the top activity, and LOGIN only when the user is already
        // authorized.
        when (d.messageType) {
            "CLI_ORDCNL", "CLI_ORDSET", "CLI_ORD" -> {
                // Order events are always consumed; they only make sure the tracking service runs
                // when the message carries an order id.
                if (!TextUtils.isEmpty(d.orderId)) {
                    val listener = TrackingService.launcher
                    if (!listener.isRunning(applicationContext)) {
                        listener.start(applicationContext)
                    }
                }
                return true
            }
            "CLI_CHAT" ->
                //Chat is present and visible to user?
                return AppUtils.getTopActivityClass(applicationContext, true).contains(
                        ChatActivity::class.java.simpleName,
                        false
                )
            "LOGIN" -> return authInteractor.isAuthorized()
            "ADD_HOST" -> {
                // ADD_HOST opens HostsActivity with the hosts, passing true when the app is not in
                // the foreground; without hosts the message falls through to a notification.
                val hosts = d.params?.hosts

                return if (hosts != null) {
                    HostsActivity.start(
                        applicationContext, hosts, !AppUtils.isAppForeground(
                            this
                        )
                    )
                    true
                } else {
                    false
                }

            }
        }

        // Other types carrying a param code are saved asynchronously; the return value then
        // depends only on isTypeOne, so with isTypeOne true the message is also shown as a
        // notification.
        if (d.hasParamCode()) {
            GlobalScope.launch(
                Dispatchers.Default + LoggingExceptionHandler(
                    CoroutineExceptionHandler
                )
            ) {
                notificationsInterator.savePushMessage(d, false)
            }

            return !d.isTypeOne //если push = 1 то передаем дальше в пуш уведомления (асинхронно сохранили в json)
        }

        return false
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        Log.e("priravik", "onNewToken")
        sendRegistrationToServer(token)
        // The token reaches AppsFlyer uninstall tracking only when AppUtils reports that
        // integration enabled.
        if (AppUtils.isAppsFlyerEnabled()) {
            AppsFlyerLib.getInstance().updateServerUninstallToken(applicationContext, token)
        }
    }

    /**
     * The three handlers differ only in what they do with a failure: the logging and error-log
     * ones print the stack trace, the silent one discards it; each registers under the key passed
     * in.
     */
    private class LoggingExceptionHandler(key: CoroutineExceptionHandler.Key) :
            AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }

    private class ErrorLogExceptionHandler(key: CoroutineExceptionHandler.Key) :
            AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }

    private class SilentExceptionHandler(key: CoroutineExceptionHandler.Key) :
            AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {}
    }
}
