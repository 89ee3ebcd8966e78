/*
 * Holds low-battery and low-volume thresholds from JSON and, through companion functions, turns
 * them and the current device readings into user-facing text. getAlertMessage and
 * buildVolumeSettingsIntent act only while a status is present and is not closed, not cancelled
 * and not doing. Each compares DeviceInfo readings against the thresholds with <=, so a reading
 * equal to its threshold counts as low. getMinutesToDriverText and getWaitTimeText round a
 * millisecond duration to whole minutes with the same rule. That rule keeps 30 seconds or fewer in
 * the lower minute, except that any positive remainder under one minute becomes 1.
 */
package com.priravik.priravik.struct

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import com.google.gson.annotations.SerializedName
import com.priravik.base.R
import com.priravik.priravik.struct.status.Status
import ru.priravik.tools.DeviceInfo

class AlertLevels(
    @SerializedName("LowBatteryLevel") val lowBatteryLevel: Int = 0,
    @SerializedName("LowVolumeLevel") val lowVolumeLevel: Int = 0
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AlertLevels) return false

        return lowBatteryLevel == other.lowBatteryLevel && lowVolumeLevel == other.lowVolumeLevel
    }

    override fun hashCode(): Int {
        // Combines both thresholds, for example (20, 10) gives 31*20+10 = 630, and stays
        // consistent with equals since both compare the same two ints.
        return 31 * lowBatteryLevel + lowVolumeLevel
    }

    override fun toString(): String {
        return "AlertLevels(lowBatteryLevel=$lowBatteryLevel, lowVolumeLevel=$lowVolumeLevel)"
    }

    companion object {
        /**
         * Both levels low gives the combined message, one low gives its own message, and any other
         * case falls through to the empty return. With default levels of 0, only readings at or
         * below 0 count as low.
         */
        fun getAlertMessage(context: Context, status: Status?, levels: AlertLevels): String {
            if (status != null && !status.isClosed && !status.isClosedCancel && !status.isDoing) {
                val batteryLevel = DeviceInfo.getBatteryLevel(context)
                val volumeLevel = DeviceInfo.getVolumeLevel(context)
                val isLowBattery = batteryLevel <= levels.lowBatteryLevel
                val isLowVolume = volumeLevel <= levels.lowVolumeLevel
                if (isLowBattery && isLowVolume) {
                    return context.getString(R.string.alert_low_battery_and_volume)
                } else if (isLowBattery) {
                    return context.getString(R.string.alert_low_battery)
                } else if (isLowVolume) {
                    return context.getString(R.string.alert_low_volume)
                }
            }
            return ""
        }

        fun buildVolumeSettingsIntent(context: Context, status: Status?, levels: AlertLevels): Pair<String, Intent>? {
            // Settings.Panel.ACTION_VOLUME exists only from Android Q, so older devices get null
            // before the action is built.
            if (status == null || status.isClosed || status.isClosedCancel || status.isDoing || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                return null
            } else {
                val volumeLevel = DeviceInfo.getVolumeLevel(context)
                val isLowVolume = volumeLevel <= levels.lowVolumeLevel
                if (isLowVolume) {
                    val intent = Intent(Settings.Panel.ACTION_VOLUME)
                    // Returns the pair only when some activity handles the panel, so starting the
                    // intent cannot fail for lack of a handler.
                    if (intent.resolveActivity(context.packageManager) != null) {
                        val title = context.getString(R.string.settings)
                        return Pair(title, intent)
                    }
                }
            }
            return null
        }

        /**
         * minutesToDriver is divided as milliseconds. For example, 200000 is 3 min 20 s, which
         * rounds to 3. With a threshold of 2 that gives the first variant with "3" filled in, and
         * with a threshold of 3 it gives the second variant. Text without "|||" comes back
         * unchanged, and parts after the second are ignored.
         */
        fun getMinutesToDriverText(text: String, minutesToDriver: Long, driverThresholdMinutes: Int): String {
            // The text holds two variants separated by "|||": with a minutes placeholder and without
            val estimatedWaitTime = text.split("|||")

            if (estimatedWaitTime.size > 1) {
                var roundedMinutes = minutesToDriver / 1000 / 60
                val seconds = minutesToDriver / 1000 % 60
                if (seconds > 30 || (roundedMinutes == 0L && seconds > 0)) {
                    roundedMinutes++
                }

                if (roundedMinutes > driverThresholdMinutes) {
                    return estimatedWaitTime[0].replace("#minutes_to_driver_in_place#", roundedMinutes.toString())
                } else {
                    return estimatedWaitTime[1]
                }
            }

            return text
        }

        fun getWaitTimeText(context: Context, milliseconds: Long): String {
            // For example, 150000 ms is 2 min 30 s and stays 2, 31000 ms becomes 1, and 5000 ms
            // becomes 1.
            var roundedMinutes = milliseconds / 1000 / 60
            val seconds = milliseconds / 1000 % 60
            if (seconds > 30 || (roundedMinutes == 0L && seconds > 0)) {
                roundedMinutes++
            }
            var fmt = ""
            if (roundedMinutes > 0) {
                fmt = context.getString(R.string.wait_time_free) + " "
            } else {
                // A positive count gives the free prefix and a zero count returns the pay-start
                // text alone. Only a negative count, such as -90000 ms giving -1, uses the pay
                // prefix. Its absolute value then fills the minutes text.
                fmt = if (roundedMinutes == 0L) {
                    return context.getString(R.string.wait_time_pay_start)
                } else {
                    context.getString(R.string.wait_time_pay) + " "
                }
            }
            val minutesStr = Math.abs(roundedMinutes).toString()
            fmt += context.getString(R.string.wait_time, minutesStr)
            return fmt
        }
    }
}
