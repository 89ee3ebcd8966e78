/*
 * Holds the current web socket service and connection flag, which connect sets together before
 * pushing the flag to every registered progress view. Contracts go to that service when one is
 * set, and incoming objects go to the message listener registry. Push dialogs are processed on the
 * main thread by the notification center.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.api.WebSocketService
import com.priravik.priravik.data.MessageListenerRegistry
import com.priravik.priravik.data.ProfileRepository
import com.priravik.priravik.struct.MessageFactory
import com.priravik.priravik.struct.PushMessage
import com.priravik.priravik.struct.status.OrderCounters
import com.priravik.priravik.util2.NotificationCenter
import com.priravik.priravik.settings.AppPreferences
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class WebSocketInteractorImpl(
    private val prefs: AppPreferences,
    private val authDataRepository: ProfileRepository,
    private val notificationCenter: NotificationCenter
) : WebSocketInteractor {
    private val listeners = mutableSetOf<ProgressView>()
    private var api: WebSocketService? = null
    private var connected = false
    private var socketMessagesInteractor: MessageListenerRegistry? = null

    override fun addListener(listener: ProgressView) {
        synchronized(listeners) {
            listeners.add(listener)
            // A new view gets the current connection state at once instead of waiting for the next
            // connect.
            listener.setProgressVisible(connected)
        }
    }

    override fun setSocketMessagesInteractor(socketMessagesInteractor: MessageListenerRegistry) {
        this.socketMessagesInteractor = socketMessagesInteractor
    }

    override fun getStatus(): OrderCounters? {
        // Built before the update below, so the trips value returned is the one saved on an
        // earlier call; with 5 stored and 7 from the server, this returns 5 and stores 7.
        val counters = OrderCounters(prefs.lastTripsChanges, prefs.lastFavoritesChanges)

        // store the latest trips change marker reported by the server
        authDataRepository.helloResponse?.lastChanges?.also {
            prefs.lastTripsChanges = it.orders
        }

        return counters
    }

    override fun sendContract(contract: MessageFactory) {
        api?.sendContract(contract)
    }

    override fun sendMessage(obj: Any?) {
        // Null objects are dropped, and nothing is delivered until a registry has been set.
        if (obj != null) socketMessagesInteractor?.notifyListeners(obj)
    }

    override fun receiveUniversalDialog(pushMessage: PushMessage) {
        GlobalScope.launch(Dispatchers.Main + CoroutineErrorLogger()) {
            notificationCenter.processNewMessage(pushMessage)
        }
    }

    override fun connect(api: WebSocketService?, connected: Boolean) {
        this.api = api
        this.connected = connected
        notifyListeners()
    }

    override fun isConnected() = connected

    private fun notifyListeners() {
        synchronized(listeners) {
            for (l in listeners) {
                l.setProgressVisible(connected)
            }
        }
    }

    /**
     * Only prints the stack trace, so a failure in processNewMessage does not reach the default
     * uncaught-exception handler.
     */
    class CoroutineErrorLogger() : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }
}
