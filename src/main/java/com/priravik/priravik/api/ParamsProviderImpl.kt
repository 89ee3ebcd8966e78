/*
 * Builds the data that goes with API calls. loadParams builds a settings body with locale, MCC,
 * app settings and coordinates. getHeaders builds a header map describing platform, source,
 * device, version and the stored account. getQueryParams builds query params with an optional
 * location and a UTC time stamp. Only loadParams suspends, moving to the IO dispatcher and
 * possibly waiting for a location. The other two run on the caller's thread and never wait.
 */
package com.priravik.priravik.api

import com.priravik.base.R
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.account.PictureCacheListener
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.feature.debug.DebugManagerWrapper
import com.priravik.priravik.location.LocationCenter
import com.priravik.priravik.settings.AppPreferences
import com.priravik.priravik.struct.body.SettingsBody
import com.priravik.priravik.struct.settings.ApplicationSettings
import com.priravik.priravik.util2.AppInfoProvider
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.LanguageHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ParamsProviderImpl(private val application: PriravikApplication, private val userPreferencesCache: PictureCacheListener, private val locationCenter: LocationCenter, val debugConfig: DebugManagerWrapper?, private val prefs: AppPreferences) : ParamsProvider {
    /**
     * The whole body build runs on Dispatchers.IO, including the location wait.
     */
    override suspend fun loadParams(): SettingsBody = withContext(Dispatchers.IO) {
        SettingsBody(
                locale = LanguageHandler.getInstance().let { l -> l.overrideLanguage?.serverCode },
                mcc = AppInfoProvider(application, debugConfig?.overrideHost).mcc,
                settings = ApplicationSettings.createCurrent(application, debugConfig)
        ).also {
            // Falls back to waiting for a fix when no location is known yet
            val location = locationCenter.getCurrentLocation() ?: locationCenter.awaitLocation()
            // If even the awaited location is null, latitude and longitude are not assigned on the
            // body.
            if (location != null) {
                it.latitude = location.latitude
                it.longitude = location.longitude
            }
        }
    }

    /**
     * Later puts overwrite earlier keys: the stored account's params (phone, authKey, city) can replace the fixed ones above
     * them, while locale and density win over those params.
     */
    override fun getHeaders(): Map<String, String> {
        return HashMap<String, String>().apply {
            put("platform", application.getString(R.string.platform))
            put("source", AppConfig.getInstance().baseUrl)
            // orEmpty keeps the udid header present even when buildDebugInfo returns null.
            put("udid", AppUtils.buildDebugInfo(application, debugConfig).orEmpty())
            put("device", AppUtils.getDeviceInfo() + application.flavorSuffix)
            put("version", AppUtils.getPackageVersionName())
            // A null user or null map adds nothing, so the fixed values above stay as they are.
            userPreferencesCache.getUser()?.toMap()?.let { putAll(it) }
            LanguageHandler.getInstance().overrideLanguage?.let { put("locale", it.serverCode) }
            put("density", AppUtils.densityBucket)
        }
    }

    /**
     * Unlike loadParams, this never waits for a location; only the last known one is
     * used.
     */
    override fun getQueryParams(): Map<String, String> {
        return HashMap<String, String>().apply {
            locationCenter.getCurrentLocation()?.let {
                // Location params are added only when a last known location exists and the
                // preference allows it; the fix's accuracy is sent as radius.
                if (prefs.locationEnabled) {
                    put("latitude", it.latitude.toString())
                    put("longitude", it.longitude.toString())
                    put("radius", it.accuracy.toString())
                }
            }
            // rt is added on every call, with or without a location.
            put("rt", UtcTimestamp.now().str)
        }
    }
}
