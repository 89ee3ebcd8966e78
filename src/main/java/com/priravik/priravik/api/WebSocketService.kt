/*
 * Keeps one OkHttp WebSocket open to the server and routes each incoming JSON message by its type
 * and action to the trips, auction, VoIP and WebSocket interactors. It also sends status, location
 * and reply messages back. Location tracking is switched on or off by how many active trips a
 * status message carries. connect must run first: it creates the socket, onOpen marks it connected
 * and sends the current status, and onFailure clears the state and reconnects within an attempt
 * limit. The listener callbacks and the public methods share socket, connected, reconnectAttempts,
 * order and phone.
 */
package com.priravik.priravik.api

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location

import com.google.gson.reflect.TypeToken
import com.priravik.priravik.interactor.AuctionInteractor
import com.priravik.priravik.interactor.TripsInteractor
import com.priravik.priravik.interactor.WebSocketInteractor
import com.priravik.priravik.feature.debug.DebugManagerWrapper
import com.priravik.priravik.feature.voip.VoIpInteractor
import com.priravik.priravik.location.LocationCenter
import com.priravik.priravik.location.LocationListener2
import com.priravik.priravik.repository.status.StatusFilters
import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.struct.LinkItem
import com.priravik.priravik.struct.MenuState
import com.priravik.priravik.struct.MessageFactory
import com.priravik.priravik.struct.PushMessage
import com.priravik.priravik.struct.ServiceDialogSuggestion
import com.priravik.priravik.struct.SipAuthData
import com.priravik.priravik.struct.SocketToolkit
import com.priravik.priravik.struct.auction.AuctionOffer
import com.priravik.priravik.struct.auction.OfferRemovedContract
import com.priravik.priravik.struct.config.AppConfig
import com.priravik.priravik.struct.status.Status
import com.priravik.priravik.util.DefaultValues

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import okio.ByteString

import ru.priravik.tools.Log

class WebSocketService(
    private val context: Context,
    private val webSocketClient: OkHttpClient,
    private val debugManagerWrapper: DebugManagerWrapper,
    private val webSocketInteractor: WebSocketInteractor,
    private val tripsInteractor: TripsInteractor,
    private val auctionInteractor: AuctionInteractor,
    private val locationCenter: LocationCenter,
    private val voIpInteractor: VoIpInteractor,
    private val chuckInterceptorWrapper: ConditionalInterceptor
) {
    /**
     * SupervisorJob keeps one failing launch from cancelling the others, and the handler prints
     * any exception a launched block leaves uncaught.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + WebSocketExceptionHandler(CoroutineExceptionHandler.Key))

    class WebSocketExceptionHandler(key: CoroutineExceptionHandler.Key): AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }

    /**
     * A new instance is made for each socket; callbacks from a socket that is no longer the
     * current one are ignored through the identity checks.
     */
    inner class SocketListener: WebSocketListener() {

        override fun onOpen(webSocket: WebSocket, response: Response) {
            Log.d(null, "ws is open")
            if (webSocket !== socket) return
            response?.run { chuckInterceptorWrapper.delegate.logOpen(this) }
            connected = true
            webSocketInteractor.connect(this@WebSocketService, true)
            reconnectAttempts = 0
            // Resetting the counter here means a later failure gets the full set of reconnect
            // attempts again.
            sendStatus()
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            Log.d("WebSocketService", "ws received data: $bytes")
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            chuckInterceptorWrapper.delegate.logReceived(text ?: "")
            // A message that parse cannot read yields null and is dropped without a reply.
            MessageFactory.parse(text)?.run {
                sendReply(this)
                Log.d("WebSocketService", "ws <- $type $action --- $text")

                when(type) {
                    "ping" -> {
                        sendContract(MessageFactory.create("ping", "set", null))
                    }
                    "offer" -> {
                        // This return leaves onMessage itself, because run is inline, so an offer
                        // without an action is ignored.
                        action ?: return
                        when(action) {
                            "add" -> this.getAs(AuctionOffer::class.java)?.run {
                                auctionInteractor.updateOffer(this)
                            }
                            "del" -> this.getAs(OfferRemovedContract::class.java)?.run {
                                offerId?.let { auctionInteractor.removeOffer(it) }
                            }
                        }
                    }
                    "status" -> {
                        action ?: return
                        when(action) {
                            "set" ->
                                scope.launch { processTrips(this@run, false) }
                            "delete_one" ->
                                this.getAs(KeyValue::class.java)?.takeIf { !it.key.isNullOrEmpty() }?.run {
                                    scope.launch {
                                        runCatching {
                                            // runCatching swallows the exception from toLong when
                                            // the key is not numeric, so a bad key removes
                                            // nothing.
                                            tripsInteractor.removeTrip(DefaultValues.orEmpty(key).toLong())
                                        }
                                    }
                                }
                        }
                    }
                    "status_all" -> scope.launch { processTrips(this@run, true) }
                    "dialog" -> this.getAs(PushMessage::class.java)?.run {
                        webSocketInteractor.receiveUniversalDialog(this)
                    }
                    "browser" -> this.getAs(LinkItem::class.java)?.run {
                        webSocketInteractor.sendMessage(this)
                    }
                    "menu_state" -> webSocketInteractor.sendMessage(this.getAs(MenuState::class.java))
                    "service_dialog" -> this.getAs(ServiceDialogSuggestion::class.java)?.run {
                        webSocketInteractor.sendMessage(this)
                    }
                    "sip" -> {
                        action ?: return
                        when(action) {
                            "set" -> this.getAs(SipAuthData::class.java)?.run {
                                voIpInteractor.connect(login.orEmpty(), password.orEmpty(), server.orEmpty(), stunServer.orEmpty())
                            }
                            "remove" -> voIpInteractor.disconnect()
                        }
                    }
                    "shutdown" -> {
                        // closeConnection sets socket to null first, so the later onClosing or
                        // onFailure for this socket fails the identity check and triggers no
                        // reconnect.
                        closeConnection()
                    }
                }
            }
        }

        /**
         * "set" passes all = false and "status_all" passes true, so saveTrips receives true for a
         * partial update and false for a full list.
         */
        private suspend fun processTrips(message: MessageFactory, all: Boolean) {
            val trips = message.getList(object : TypeToken<List<Status>>() {})

            // Location is only tracked while there are active trips
            val countActive = StatusFilters.countActive(trips)
            if (countActive > 0) {
                requestLocationUpdates()
            } else {
                stopLocationUpdates()
            }

            trips?.let {
                tripsInteractor.saveTrips(it, !all)
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            Log.d("WebSocketService", "ws closing reason = $reason")
            if (webSocket !== socket) return
            closeConnection()
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            Log.d("WebSocketService", "ws failure. Exception message: " + t?.message)
            chuckInterceptorWrapper.delegate.logFailure(t)
            if (webSocket !== socket) return
            // The state is cleared before connect, because connect returns early while socket is
            // non-null.
            socket = null
            connected = false
            webSocketInteractor.connect(null, false)
            stopLocationUpdates()
            // wsData is null, so connect falls back to the stored config's socketToolkit.
            // ignoreReconnect is false, so the attempt limit applies.
            connect(order, null, phone ?: "", false)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            Log.d("WebSocketService", "ws closed")
        }
    }

    private val locationListener = object : LocationListener2 {
        override fun onLocationUpdated(location: Location?) {
            sendLocation(location)
        }
    }

    private var phone: String? = null
    private var order: AppConfig? = null
    private var connected: Boolean = false
    private var reconnectAttempts = 0

    /**
     * Written from OkHttp callback threads and from callers of connect and closeConnection, so
     * every thread needs to see the latest reference.
     */
    @Volatile
    private var socket: WebSocket? = null

    private fun sendStatus() {
        socket?.run {
            sendContract(MessageFactory.fromStatus(webSocketInteractor.getStatus()))
        }
    }

    private fun sendLocation(location: Location?) {
        location ?: return
        val msg = MessageFactory.fromLocation(location)
        sendContract(msg)
    }

    /**
     * The early returns leave trySend directly because runCatching is inline. The result is true
     * only when send and logging threw nothing; the Boolean that send returns is not checked.
     */
    private fun trySend(msgJson: String?): Boolean = runCatching {
        socket ?: return false
        msgJson ?: return false
        socket?.send(msgJson)
        chuckInterceptorWrapper.delegate.logSent(msgJson)
    }.onFailure {
        it.printStackTrace()
    }.isSuccess

    private fun sendReply(msg: MessageFactory) {
        // Only a message with non-empty text gets a reply, and the reply is the serialized payload
        // rather than the whole message.
        if (msg.text.isNullOrEmpty()) return
        val json = MessageFactory.toJson(msg.payload)
        trySend(json)
    }

    private suspend fun requestLocationUpdates() {
        // Only coarse location permission is checked. Without it no listener is subscribed, and a
        // later stopLocationUpdates just unsubscribes a listener that was never added.
        if (PackageManager.PERMISSION_GRANTED == context.getPackageManager().checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, context.packageName)) {
            locationCenter.subscribe(locationListener)
            withContext(Dispatchers.Main) { locationCenter.start() } // LocationManager wants a looper thread
        }
    }

    private fun stopLocationUpdates() {
        locationCenter.unsubscribe(locationListener)
    }

    fun getChuckInterceptor() = chuckInterceptorWrapper

    fun getVoIpInteractor() = voIpInteractor

    fun getAuctionInteractor() = auctionInteractor

    fun getTripsInteractor() = tripsInteractor

    fun getWebSocketInteractor() = webSocketInteractor

    /**
     * Without a socket this does nothing; a socket still waiting for onOpen is closed as well.
     * Resetting the attempt count lets a later connect start fresh.
     */
    fun closeConnection() {
        // The early return also keeps a second call from sending webSocketInteractor.connect(null,
        // false) again.
        if (socket == null) return
        Log.e("WebSocketService", "ws closeWebSocketConnection()")
        stopLocationUpdates()
        socket?.close(1000, "disconnect")
        socket = null
        connected = false
        webSocketInteractor.connect(null, false)
        reconnectAttempts = 0
    }

    fun isConnected() = connected

    /**
     * Example: the counter starts at 0 and each socket created adds 1. After three failed sockets
     * it reaches 3, so isReconnectalbe is false and only a call with ignoreReconnect = true opens
     * another socket.
     */
    fun connect(config: AppConfig?, wsData: SocketToolkit?, phone: String, ignoreReconnect: Boolean) {
        Log.d("WebSocketService", "createConnection")
        val debugManager = debugManagerWrapper.debugManager()
        // A present debug manager with the WebSocket switched off blocks every connection, forced
        // ones included.
        if (debugManager != null && !debugManager.isWebSocketEnabled()) return
        // Automatic reconnects stop after three attempts unless forced
        val isReconnectalbe = reconnectAttempts <= 2
        if (socket != null || (!isReconnectalbe && !ignoreReconnect)) return
        order = config
        // An explicit wsData takes precedence over the config's own toolkit.
        val data = wsData ?: config?.socketToolkit
        data?.let {
            // With no server, order is already replaced but no socket is made and the counter
            // stays unchanged.
            if (data.server.isNullOrEmpty()) return
            Log.d("WebSocketService", "start websocket connection")
            this.phone = phone
            val request = Request.Builder()
                    .url(data.server!!)
                    .addHeader("CS-Token", data.token.orEmpty())
                    .addHeader("CS-Phone", phone)
                    .build()
            socket = webSocketClient.newWebSocket(request, SocketListener())
            // Counted when the socket is created, not when it opens; onOpen sets it back to 0.
            reconnectAttempts += 1
        }
    }

    fun sendContract(contract: MessageFactory) {
        val json = MessageFactory.toJson(contract)
        // The log line is written only when trySend reports success, so a failed or skipped send
        // leaves no trace here.
        if (trySend(json)) Log.d("WebSocketService", "ws -> ${contract.type} ${contract.action} --- ${contract.body}")
    }
}
