/*
 * Sends session-level events through EventLogger. Folding and coming back up are plain events.
 * Device details come from a DeviceSnapshot taken when reportDeviceInfo is called, and A/B
 * assignments are read from RemoteConfigManager's cache. Both reporting methods run inside
 * runCatching, so any failure silently drops that event.
 */
package com.priravik.priravik.analytics

import android.content.Context
import com.priravik.priravik.analytics2.EventLogger
import com.priravik.priravik.analytics2.MapParams
import com.priravik.priravik.struct.DeviceSnapshot
import ru.priravik.tools.remoteconfig.RemoteConfigManager

class SessionTrackerImpl(
    private val analytics: EventLogger,
) : SessionTracker {

    override fun reportFolded() {
        analytics.logEvent("session_folded")
    }

    override fun reportDeviceInfo(context: Context) {
        // Example for totalMemory: integer division by 1000_000 turns 3_900_000_000 into "3900".
        runCatching {
            val device: DeviceSnapshot = DeviceSnapshot.create(context)
            analytics.logEventWithParams(
                "DEVICE_INFO",
                MapParams.withParams(
                    LinkedHashMap<String, String>(),
                    "cpuAbi" to device.cpuAbi,
                    "cpuModel" to device.cpuModel,
                    "cpuHardware" to device.cpuHardware,
                    "openGlVersion" to device.openGlVersion,
                    "screenResolution" to device.screenResolution.toString(),
                    "screenSize" to device.screenSize,
                    "totalMemory" to (device.totalMemory / 1000_000).toString(),
                    "systemLocale" to device.systemLocale,
                    "systemVersion" to device.systemVersion,
                    "notifications " to device.notifications,
                )
            )
        }
    }

    override fun reportAbTests(context: Context, remoteConfigManager: RemoteConfigManager) {
        // Collects every cached key with the "abtest_" prefix whose value is non-empty; with no
        // keys, an empty map is still logged. HashMap gives no parameter order.
        runCatching {
            val abTests: MutableMap<String, String> = HashMap<String, String>()
            val cachedKeys =
                remoteConfigManager.getCachedKeys("abtest_")
            if (cachedKeys != null) {
                for (key in cachedKeys) {
                    val cachedString: String? = remoteConfigManager.getCachedString(key)
                    if (cachedString != null && cachedString.isNotEmpty()) {
                        abTests[key] = cachedString
                    }
                }
            }
            analytics.logEventWithParams("abTesting", abTests)
        }
    }

    override fun reportUp() {
        analytics.logEvent("session_up")
    }
}
