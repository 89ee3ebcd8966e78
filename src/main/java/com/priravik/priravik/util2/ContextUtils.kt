/*
 * Small helpers for Android code: unit conversion by screen density, reading the Do Not Disturb
 * state, resolving theme colors, measuring how old a location fix is, and reading a TypedArray
 * that is always recycled afterwards.
 */
package com.priravik.priravik.util2

import android.app.NotificationManager
import android.content.Context
import android.content.res.TypedArray
import android.location.Location
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.TypedValue
import androidx.annotation.AttrRes
import kotlin.math.roundToInt

val Context.isDoNotDisturbEnabled: Boolean
    @Suppress("DEPRECATION")
    get() {
        // Below API 17 there is no check, and the result is false.
        if (Build.VERSION.SDK_INT >= 17) {
            return if (Build.VERSION.SDK_INT >= 23) {
                val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Only total silence counts; priority-only or alarms-only filters give false here.
                nm.currentInterruptionFilter == NotificationManager.INTERRUPTION_FILTER_NONE
            } else {
                try {
                    // On API 17–22 the global zen mode setting is read, and any non-zero mode
                    // counts as enabled. A failed read is treated as disabled.
                    Settings.Global.getInt(contentResolver, "zen_mode") != 0
                } catch (t: Throwable) {
                    false
                }
            }
        }

        return false
    }

fun Context.dpToPx(dp: Int): Int {
    // Values below zero are returned as given, without scaling.
    if (dp >= 0) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5, which becomes 28.
        return (dp * resources.displayMetrics.density).roundToInt()
    }
    return dp
}

@JvmName("dpToPxIn")
fun dpToPx(context: Context, dp: Int): Int = context.dpToPx(dp)

/**
 * Divides by densityDpi/160 and truncates: at 480 dpi the factor is 3.0, so 91 px gives 30.
 */
fun Context.pxToDp(px: Float): Int = (px / (resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).toInt()

fun Context.spToPx(sp: Int): Int {
    if (sp >= 0) {
        // scaledDensity includes the user's font scale, so the result tracks the system text size.
        return (sp * resources.displayMetrics.scaledDensity).roundToInt()
    }
    return sp
}

fun Context.getColorFromAttr(
        @AttrRes attrColor: Int,
        typedValue: TypedValue = TypedValue(),
        resolveRefs: Boolean = true
): Int {
    // The caller may pass its own TypedValue to reuse it. data holds the color int once the
    // attribute resolves to a color.
    theme.resolveAttribute(attrColor, typedValue, resolveRefs)
    return typedValue.data
}

/**
 * A null location gives an age of 0.
 */
fun getLocationAge(location: Location?, currentTimeInMilli: Long): Long {
    if (location == null) {
        return 0L
    }
    var locationAge: Long
    if (Build.VERSION.SDK_INT >= 17) {
        // On API 17+ the fix time is on the boot clock, so currentTimeInMilli is not used.
        // 5_000_000_000 ns becomes 5000 ms, and with elapsedRealtime at 8000 the age is 3000 ms.
        val locationTimeInMillis = location.elapsedRealtimeNanos / 1000 / 1000
        val elapsedTimeInMillis = SystemClock.elapsedRealtime() - locationTimeInMillis
        locationAge = elapsedTimeInMillis
    } else {
        val locationTimeInMillis = location.time
        val elapsedTimeInMillis = currentTimeInMilli - locationTimeInMillis
        locationAge = elapsedTimeInMillis
    }
    return locationAge
}

/**
 * recycle runs in finally, so the array is released even when parseAction throws. It must not be
 * used after this call.
 */
fun TypedArray.parse(parseAction: TypedArray.() -> Unit) {
    try {
        parseAction(this)
    } finally {
        recycle()
    }
}
