/*
 * Describes build and server settings, reached through one process-wide instance stored in
 * ConfigHolder.
 */
package com.priravik.priravik.config

interface AppConfig {
    val appName: String

    val packageVersionName: String

    val baseUrl: String

    val serverList: List<String>

    val isDebug: Boolean

    val timeoutMillis: Long

    val versionName: String

    /** The app's version, as its package declares it (e.g. "1.2"). */
    val appVersion: String

    val versionCode: Int

    val isProduction: Boolean

    companion object ConfigHolder {
        /**
         * Must be assigned before any accessor runs; reading it first throws
         * UninitializedPropertyAccessException.
         */
        lateinit var buildConfiguration: AppConfig

        @JvmStatic
        fun getInstance(): AppConfig = buildConfiguration

        @JvmStatic
        fun get(): AppConfig = buildConfiguration

        @JvmStatic
        fun instance(): AppConfig = buildConfiguration

        /**
         * Its JVM getter is renamed because the name getInstance would clash with the function
         * above.
         */
        val instance: AppConfig
            @JvmName("instanceValue") get() = buildConfiguration
    }
}
