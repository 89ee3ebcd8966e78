/*
 * Number helpers: locale-aware formatting with at most two decimals and a typographic minus sign,
 * range checks on Float and Int whose bounds may be left open, and Boolean-to-Int conversion.
 * NumberFormats forwards to the first three.
 */
package com.priravik.priravik.util

import com.priravik.priravik.util2.LanguageHandler
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

fun Double.formatDouble(): String {
    return try {
        // "#.##" keeps at most two fraction digits, drops trailing zeros and uses no grouping, so
        // -1234.456 becomes "−1234.46" with the locale's decimal separator.
        DecimalFormat("#.##").apply {
            decimalFormatSymbols = DecimalFormatSymbols(LanguageHandler.instance.locale).apply {
                minusSign = '−'
            }
            isGroupingUsed = false
        }.format(this)
    } catch (th: Throwable) {
        ""
    }
}

fun Float.isFloatInRange(min: Float?, max: Float?): Boolean {
    // A null bound leaves that side open: with min null and max 5f, -1e30f is in range, while NaN
    // is never in range.
    val vmin = min ?: -Float.MAX_VALUE
    val vmax = max ?: Float.MAX_VALUE
    return this in vmin..vmax
}

fun Int.isIntInRange(min: Int?, max: Int?): Boolean {
    val vmin = min ?: Int.MIN_VALUE
    val vmax = max ?: Int.MAX_VALUE
    return this in vmin..vmax
}

/**
 * Only true gives 1; both false and null give 0.
 */
fun Boolean?.booleanToInt(): Int {
    return if (this == true) 1 else 0
}

/**
 * The same rules in static form, for callers that write NumberFormats.x(...).
 */
object NumberFormats {
    fun formatDouble(value: Double) = value.formatDouble()

    fun isFloatInRange(value: Float, min: Float?, max: Float?) = value.isFloatInRange(min, max)

    fun isIntInRange(value: Int, min: Int?, max: Int?) = value.isIntInRange(min, max)
}
