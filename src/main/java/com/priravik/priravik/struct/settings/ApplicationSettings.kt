/*
 * Describes the running app and device for the server, with Gson mapping each nullable field to a
 * capitalized key. createCurrent fills the identity fields from AppConfig, adds the platform SDK
 * level and takes a udid from AppInfoProvider, leaving both wearable flags null.
 * updateApplicationSettings then sets those flags on the IO dispatcher, so a caller that wants a
 * complete object calls it after createCurrent. Equality, hashing and toString cover all eight
 * fields.
 */
package com.priravik.priravik.struct.settings

import android.content.Context
import android.os.Build
import com.google.gson.annotations.SerializedName
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.feature.debug.DebugManagerWrapper
import com.priravik.priravik.util2.AppInfoProvider
import com.priravik.priravik.util2.hasWearable
import com.priravik.priravik.util2.hasWearableApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ApplicationSettings(
    @SerializedName("Udid") var udid: String? = null,
    @SerializedName("Version") var version: String? = null,
    @SerializedName("VersionCode") var versionCode: Int? = null,
    @SerializedName("Sdk") var sdk: Int? = null,
    @SerializedName("Pack") var packageName: String? = null,
    @SerializedName("Source") var source: String? = null,
    @SerializedName("Wearable") var wearable: Boolean? = null,
    @SerializedName("WearableApp") var wearableApp: Boolean? = null
) {
    companion object {
        /**
         * debugManager may be null, and in that case AppInfoProvider receives null instead of
         * debugManager.debugUdid.
         */
        fun createCurrent(application: PriravikApplication, debugManager: DebugManagerWrapper?): ApplicationSettings {
            return ApplicationSettings().apply {
                val config = AppConfig.getInstance()
                val udid = AppInfoProvider(application, debugManager?.debugUdid).udid
                // Inside apply the local val udid hides the property, so this. is needed to assign
                // the field.
                this.udid = udid
                // The "Version" key carries config.packageVersionName, and "Source" below carries
                // config.baseUrl.
                this.version = config.packageVersionName
                this.versionCode = config.versionCode
                // SDK_INT is the API level of the device the app is running on, not a build
                // setting.
                this.sdk = Build.VERSION.SDK_INT
                this.packageName = config.appName
                this.source = config.baseUrl
            }
        }

        suspend fun updateApplicationSettings(context: Context, settings: ApplicationSettings) {
            // withContext suspends the caller until both checks finish and runs them on
            // Dispatchers.IO instead of the calling thread; the object passed in is changed in
            // place.
            withContext(Dispatchers.IO) {
                // "Wearable": a watch is connected; "WearableApp": a reachable watch has the app.
                settings.wearable = hasWearable(context)
                settings.wearableApp = hasWearableApp(context)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other is ApplicationSettings) {
            // The wearable flags take part, so the same object compares unequal to a copy taken
            // before updateApplicationSettings set them.
            return udid == other.udid && version == other.version && versionCode == other.versionCode
                    && sdk == other.sdk && packageName == other.packageName && source == other.source && wearable == other.wearable && wearableApp == other.wearableApp
        }
        return false
    }

    override fun hashCode(): Int {
        var result = udid?.hashCode() ?: 0
        result = 31 * result + (version?.hashCode() ?: 0)
        result = 31 * result + (versionCode?.hashCode() ?: 0)
        result = 31 * result + (sdk?.hashCode() ?: 0)
        result = 31 * result + (packageName?.hashCode() ?: 0)
        result = 31 * result + (source?.hashCode() ?: 0)
        result = 31 * result + (wearable?.hashCode() ?: 0)
        result = 31 * result + (wearableApp?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ApplicationSettings(udid=" + udid +
                ", version=" + version +
                ", versionCode=" + versionCode +
                ", sdk=" + sdk +
                ", packageName=" + packageName +
                ", source=" + source +
                ", wearable=" + wearable +
                ", wearableApp=" + wearableApp + ")"
    }
}
