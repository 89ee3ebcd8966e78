/*
 * Checks that NetworkManager tells its listeners about each change of connection once and keeps
 * its state readable. Robolectric's shadow ConnectivityManager stands in for the system: the test
 * sets the active network's transport and then fires the registered network callback by hand. A
 * map-backed TagStorage stands in for the storage, so the test can read the flag the manager
 * writes.
 */
package com.priravik.priravik.feature.receivers

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.priravik.priravik.debugstorage.TagStorage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** F09: listeners hear each change of the connection once, and the state is readable at any time. */
@RunWith(RobolectricTestRunner::class)
class NetworkManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * The test reads this map after a loss to check the connection flag the manager stored under
     * "NETWORK_CONNECTION".
     */
    private val tags = object : TagStorage {
        val map = HashMap<String, Any?>()
        override fun get(tag: String) = map[tag]
        override fun put(tag: String, value: Any?) { map[tag] = value }
        override fun remove(tag: String) { map.remove(tag) }
    }

    /**
     * With true, the capabilities carry the Wi-Fi transport. With false or null they carry no
     * transport at all, which the test expects the manager to read as no connection.
     */
    private fun transport(wifi: Boolean?) = shadowOf(cm).setNetworkCapabilities(cm.activeNetwork,
        ShadowNetworkCapabilities.newInstance().also { if (wifi == true) shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })

    @Test
    fun listenersHearEachChangeOnce() {
        transport(true)
        val manager = NetworkManager(app, tags)
        val heard = mutableListOf<Boolean>()
        // The listener locks the list because callbacks may come on another thread, while the test
        // copies the list on its own thread.
        runBlocking { manager.register(object : NetworkManager.NetworkStatusListener {
            override fun onNetworkStatusChanged(status: Boolean) { synchronized(heard) { heard.add(status) } }
        }) }
        assertTrue(manager.isConnected())

        // single() fails unless the manager registered exactly one callback.
        val callback = shadowOf(cm).networkCallbacks.single()
        transport(false)
        // The loss is fired twice on purpose. The expected list holds only one false, so a
        // repeated loss must not reach listeners.
        callback.onLost(cm.activeNetwork!!)
        callback.onLost(cm.activeNetwork!!)
        // The sleep gives the manager's asynchronous delivery time to finish before the state is
        // read.
        Thread.sleep(500)
        assertFalse(manager.isConnected())
        assertEquals(false, tags["NETWORK_CONNECTION"])
        transport(true)
        callback.onAvailable(cm.activeNetwork!!)
        Thread.sleep(500)
        // The list starts with false, so the connected state already current at registration is
        // not reported; only the two changes are.
        assertEquals(listOf(false, true), synchronized(heard) { heard.toList() })
    }
}
