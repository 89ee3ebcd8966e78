package com.priravik.priravik.struct

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.google.gson.annotations.SerializedName
import java.util.Locale
import kotlin.math.sqrt

/**
 * What the device is: sent with the push token (PushTokenInfo.metadata) and logged as DEVICE_INFO.
 * totalMemory is in bytes; screenResolution is "width x height" in pixels and screenSize the
 * diagonal in inches.
 */
class DeviceSnapshot(
    @SerializedName("cpuAbi") val cpuAbi: String,
    @SerializedName("cpuModel") val cpuModel: String,
    @SerializedName("cpuHardware") val cpuHardware: String,
    @SerializedName("openGlVersion") val openGlVersion: String,
    @SerializedName("screenResolution") val screenResolution: String,
    @SerializedName("screenSize") val screenSize: String,
    @SerializedName("totalMemory") val totalMemory: Long,
    @SerializedName("systemLocale") val systemLocale: String,
    @SerializedName("systemVersion") val systemVersion: String,
    @SerializedName("notifications") val notifications: String
) {
    companion object DeviceSnapshotFactory {
        fun create(context: Context): DeviceSnapshot {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            val memory = ActivityManager.MemoryInfo().also { activityManager?.getMemoryInfo(it) }
            val metrics = context.resources.displayMetrics
            val inches = sqrt(Math.pow(metrics.widthPixels / metrics.xdpi.toDouble(), 2.0) +
                    Math.pow(metrics.heightPixels / metrics.ydpi.toDouble(), 2.0))
            return DeviceSnapshot(
                Build.SUPPORTED_ABIS.firstOrNull().orEmpty(),
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) Build.SOC_MODEL else Build.BOARD,
                Build.HARDWARE,
                activityManager?.deviceConfigurationInfo?.glEsVersion.orEmpty(),
                "${metrics.widthPixels}x${metrics.heightPixels}",
                String.format(Locale.US, "%.1f", inches),
                memory.totalMem,
                Locale.getDefault().toString(),
                Build.VERSION.RELEASE,
                NotificationManagerCompat.from(context).areNotificationsEnabled().toString()
            )
        }
    }
}
