/*
 * Sets Robolectric's active NetworkInfo to a chosen type, subtype and connection state, then asks
 * MobileCellHelper.isFastConnection about it. Among the cases tried, a disconnected network and
 * the EDGE and GPRS subtypes are slow. Wi-Fi, HSPA, LTE and an unlisted subtype are fast.
 */
package ru.priravik.tools

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class MobileCellHelperTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * NetworkInfo and its types are deprecated platform API. The shadow still sets what
     * ConnectivityManager reports as active.
     */
    @Suppress("DEPRECATION")
    private fun fastOn(type: Int, subtype: Int, connected: Boolean = true): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Detailed state and state are set together, so the info is consistently connected or
        // disconnected. The fourth argument marks the network as available.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            if (connected) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED,
            type, subtype, true,
            if (connected) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED))
        // A fresh helper is built for each case, and the same context is passed again to the
        // check.
        return MobileCellHelper(context).isFastConnection(context)
    }

    @Test
    @Suppress("DEPRECATION")
    fun onlyA2gMobileNetworkOrNoConnectionIsSlow() {
        // For Wi-Fi the subtype is passed as 0.
        assertEquals(true, fastOn(ConnectivityManager.TYPE_WIFI, 0))
        assertEquals(false, fastOn(ConnectivityManager.TYPE_WIFI, 0, connected = false))
        assertEquals(false, fastOn(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE))
        assertEquals(false, fastOn(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_GPRS))
        assertEquals(true, fastOn(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA))
        assertEquals(true, fastOn(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE))
        // A type newer than this code (here an unknown one) counts as fast
        assertEquals(true, fastOn(ConnectivityManager.TYPE_MOBILE, 99))
    }
}
