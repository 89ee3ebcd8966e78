/*
 * Declares session lifecycle, device information and remote-config A/B test reporting.
 */
package com.priravik.priravik.analytics

import android.content.Context
import ru.priravik.tools.remoteconfig.RemoteConfigManager

interface SessionTracker {
    fun reportFolded()
    fun reportDeviceInfo(context: Context)
    fun reportAbTests(context: Context, remoteConfigManager: RemoteConfigManager)
    fun reportUp()
}
