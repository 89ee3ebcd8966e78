/*
 * Tracks whether the device has a Wi-Fi or cellular connection and tells registered listeners when
 * that changes. The constructor reads the current state, stores it in TagStorage under
 * "NETWORK_CONNECTION", and subscribes to system connectivity events. It uses a network callback
 * on Lollipop and later, and a connectivity broadcast receiver before that. Each event launches a
 * coroutine that re-reads the state under the shared mutex and notifies every listener only when
 * the value differs from the stored one. Listeners are added and removed under the same mutex,
 * either from suspend code or through the companion's fire-and-forget helpers.
 */
package com.priravik.priravik.feature.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import com.priravik.priravik.debugstorage.TagStorage
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class NetworkManager(private val context: Context, private val memoryCache: TagStorage) {

    /**
     * Initialized before the init block runs, so the first event compares against the state seen
     * at construction.
     */
    private val networkState: AtomicReference<Boolean> = AtomicReference(isNetworkConnected())
    private val observers: MutableMap<String, NetworkStatusListener> = ConcurrentHashMap()
    private val mutex = Mutex()

    init {
        memoryCache.put("NETWORK_CONNECTION", networkState.get())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val mg = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            // The callback fires per matching network, but notifyStatus re-checks the active
            // network. Losing Wi-Fi while cellular stays active therefore leaves the state true
            // and sends no notification.
            mg?.registerNetworkCallback(NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .build(), object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    notifyStatus()
                }

                override fun onLost(network: Network) {
                    notifyStatus()
                }
            })
        } else {
            context.registerReceiver(object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    notifyStatus()
                }
            }, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }
    }

    private fun notifyStatus() {
        // Exceptions thrown by listeners are printed, not rethrown.
        val coroutineScope = CoroutineExceptionHandler { _, e -> e.printStackTrace() }
        // GlobalScope.launch with no dispatcher runs on Dispatchers.Default, so listeners are
        // called off the main thread while the mutex is held.
        GlobalScope.launch(coroutineScope) {
            mutex.withLock {
                val state = isNetworkConnected()
                // Example: the stored value is true and onLost reads false. getAndSet returns
                // true, which differs, so listeners get false. A second onLost reads false again,
                // getAndSet returns false, and nothing is sent.
                if (networkState.getAndSet(state) != state) {
                    for (entry in observers) {
                        entry.value.onNetworkStatusChanged(state)
                    }
                }
            }
        }
    }

    interface NetworkStatusListener {
        fun onNetworkStatusChanged(status: Boolean)
    }

    suspend fun addNetworkObserver(callback: NetworkStatusListener) {
        mutex.withLock {
            // observers are keyed per instance, so each registered listener is kept
            observers[observerKey(callback)] = callback
        }
    }

    private fun observerKey(callback: NetworkStatusListener): String =
        "${callback.javaClass.name}@${System.identityHashCode(callback)}"

    // The names the services and screens call these by.
    fun isConnected() = isNetworkConnected()
    suspend fun register(callback: NetworkStatusListener) = addNetworkObserver(callback)
    suspend fun unregister(callback: NetworkStatusListener) = removeNetworkObserver(callback)

    fun isNetworkConnected(): Boolean {
        // On API 29 and later, only a Wi-Fi or cellular active network counts as connected. The
        // older path accepts any connected active network. Any exception yields false.
        val status = if (Build.VERSION.SDK_INT >= 29) {
            runCatching {
                val mg = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                mg?.activeNetwork?.let { networkUnit ->
                    mg.getNetworkCapabilities(networkUnit)
                }?.let { network ->
                    network.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || network.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                } ?: false
            }.getOrDefault(false)
        } else {
            runCatching {
                val mg = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                mg?.activeNetworkInfo?.isConnected ?: false
            }.getOrDefault(false)
        }
        // Every call rewrites the cache, including calls made through isConnected.
        memoryCache.put("NETWORK_CONNECTION", status)
        return status
    }

    companion object {
        /**
         * Returns at once and registers later on a background coroutine. A change that arrives
         * before that coroutine takes the lock does not reach this listener.
         */
        fun addNetworkObserver(networkManager: NetworkManager, callback: NetworkStatusListener) {
            val coroutineScope = CoroutineExceptionHandler { _, e -> e.printStackTrace() }
            GlobalScope.launch(coroutineScope) {
                networkManager.addNetworkObserver(callback)
            }
        }

        fun removeNetworkObserver(networkManager: NetworkManager, callback: NetworkStatusListener) {
            val coroutineScope = CoroutineExceptionHandler { _, e -> e.printStackTrace() }
            GlobalScope.launch(coroutineScope) {
                networkManager.removeNetworkObserver(callback)
            }
        }
    }

    /**
     * The two-argument remove drops the entry only while its key still maps to this listener. It
     * returns the listener on success and null otherwise.
     */
    suspend fun removeNetworkObserver(callback: NetworkStatusListener): NetworkStatusListener? {
        mutex.withLock {
            // Removal goes by instance, so it drops only this listener.
            return if (observers.remove(observerKey(callback), callback)) callback else null
        }
    }
}
