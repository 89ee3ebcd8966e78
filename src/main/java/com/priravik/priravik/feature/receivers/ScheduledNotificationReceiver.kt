/*
 * Receives a scheduled broadcast carrying a PushMessage and posts a login reminder only when its
 * type is "LOGIN". The user must be unauthorized and the login screen must not be running. The
 * reminder text is rebuilt in the current app locale before NotificationCenter processes the
 * message on a background coroutine.
 */
package com.priravik.priravik.feature.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.LanguageHandler
import com.priravik.priravik.util2.NotificationCenter
import com.priravik.priravik.struct.PushMessage
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ScheduledNotificationReceiver : BroadcastReceiver() {

    @Inject
    lateinit var authInteractor: AuthInteractor

    @Inject
    lateinit var notificationCenter: NotificationCenter

    override fun onReceive(context: Context?, intent: Intent?) {
        // Any exception thrown here is swallowed by the empty catch, including injection failure
        // or a null context at the !! check, so the broadcast is then ignored.
        try {
            PriravikApplication.applicationComponent.inject(this)
            intent?.getParcelableExtra<PushMessage>(PUSH_MESSAGE_EXTRA)?.also { message ->
                if (message.messageType == "LOGIN") {
                    if (!authInteractor.isAuthorized()) {
                        if (!AppUtils.isActivityRunning(context!!, LoginActivity::class.java)) {
                            // The message text is overwritten with the localized login reminder,
                            // so any text the scheduled message carried is not shown.
                            message.message = notificationCenter.getLoginReminderText(
                                AppUtils.updateLocale(context, LanguageHandler.instance.locale),
                                "LOGIN"
                            )
                            // Only processing runs off the main thread, on Dispatchers.Default.
                            // Failures there go to the handler and not to the catch below.
                            GlobalScope.launch(Dispatchers.Default + ScheduledNotificationExceptionHandler()) {
                                notificationCenter.processNewMessage(message)
                            }
                        }
                    }
                }
            }
        } catch (ignored: Throwable) {
        }
    }

    companion object {
        const val PUSH_MESSAGE_EXTRA = "extraPushMessage"
    }
}
