package com.priravik.priravik.util2

import android.content.Context
import android.telephony.TelephonyManager
import com.priravik.priravik.feature.debug.DebugManagerWrapper
import com.priravik.priravik.feature.debug.DebugSettings
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class AppInfoProviderTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val telephony = shadowOf(context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)

    // The MCC is the network operator's first three digits, else the SIM operator's; the remote
    // config key suffix follows it.
    @Test
    fun mccComesFromTheNetworkThenTheSim() {
        telephony.setNetworkOperator("25001")
        telephony.setSimOperator("40101")
        assertEquals("250", AppInfoProvider(context, null).mcc)
        telephony.setNetworkOperator("")
        assertEquals("401", AppInfoProvider(context, null).getMcc())
        assertEquals("401", AppInfoProvider(context, null).keySuffix)
    }

    // With no operator the configuration's MCC is used; with none at all there is no MCC.
    @Test
    @Config(qualifiers = "mcc432")
    fun mccFallsBackToTheConfiguration() {
        telephony.setNetworkOperator("")
        telephony.setSimOperator("")
        assertEquals("432", AppInfoProvider(context, null).mcc)
    }

    @Test
    fun noOperatorAndNoConfigurationGivesNoMcc() {
        telephony.setNetworkOperator("")
        telephony.setSimOperator("")
        assertNull(AppInfoProvider(context, null).mcc)
        assertEquals("", AppInfoProvider(context, null).keySuffix)
    }

    // The debug menu's spoofed MCC and UDID replace the device's only while their switches are on.
    @Test
    fun spoofedMccAndUdidWinWhileSwitchedOn() {
        telephony.setNetworkOperator("25001")
        val debug = DebugSettings(context)
        debug.setSpoofedMcc(false, "999")
        debug.setSpoofedUdid(true, "debug-udid")
        assertEquals("250", AppInfoProvider(context, debug).mcc)
        assertEquals("debug-udid", AppInfoProvider(context, debug).udid)
        debug.setSpoofedMcc(true, "999")
        assertEquals("999", AppInfoProvider(context, DebugManagerWrapper(debug).getDebugMcc()).mcc)
    }
}
