package ru.priravik.voiplib.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import ru.priravik.voiplib.VoIpService

/**
 * Watches the device's active network while SIP registration is on, and calls
 * VoIpService.onNetworkChanged when it changes (lost, or another one, i.e. a new IP address).
 */
class NetMonitor(private val service: VoIpService) {

    private val connectivity = service.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private var monitoring = false
    private var network: Network? = null

    // Callbacks come for each network with internet, so the active one is compared instead
    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) = check()

        override fun onLost(network: Network) = check()
    }

    @Synchronized
    private fun check() {
        val active = connectivity.activeNetwork
        if (monitoring && active != network) {
            network = active
            service.onNetworkChanged()
        }
    }

    /**
     * Starting again while monitoring does nothing.
     */
    @Synchronized
    fun startMonitoring() {
        if (monitoring) return
        network = connectivity.activeNetwork
        connectivity.registerNetworkCallback(
            NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(),
            callback
        )
        monitoring = true
    }

    @Synchronized
    fun stopMonitoring() {
        if (!monitoring) return
        monitoring = false
        runCatching { connectivity.unregisterNetworkCallback(callback) }
    }

    @Suppress("DEPRECATION")
    fun isConnected(): Boolean = connectivity.activeNetworkInfo?.isConnected == true
}
