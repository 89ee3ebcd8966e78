package com.priravik.priravik.config

import android.content.Context
import android.content.pm.ApplicationInfo
import com.priravik.priravik.ServerUrls

/**
 * The configuration of this build, which a flavored build would generate: the application sets it
 * as AppConfig.buildConfiguration when it starts.
 */
class BuildConfiguration(context: Context) : AppConfig {
    private val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)

    // The flavor name; AppUtils tells the brands apart by it.
    override val appName: String = FLAVOR

    // Sent as the request's version parameter.
    override val packageVersionName: String = packageInfo.versionName ?: ""

    override val baseUrl: String = ServerUrls.baseUrls.first()

    override val serverList: List<String> = ServerUrls.baseUrls.toList()

    override val isDebug: Boolean =
        context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    // Shown as the build date on the about screen.
    override val timeoutMillis: Long = packageInfo.lastUpdateTime

    override val versionName: String = FLAVOR

    override val appVersion: String = packageInfo.versionName ?: ""

    @Suppress("DEPRECATION")
    override val versionCode: Int = packageInfo.versionCode

    override val isProduction: Boolean = !isDebug

    companion object {
        const val FLAVOR = "priravik"
    }
}
