/*
 * Captures the current UTC time of day both as a digit string and as the same digits in a Long.
 */
package com.priravik.priravik.api

import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class UtcTimestamp(val str: String, private val millis: Long) {

    companion object {
        private val utcTimezone = TimeZone.getTimeZone("UTC")

        // Current UTC time of day formatted as HHmmss.SSS
        fun now(): UtcTimestamp {
            val calendar = Calendar.getInstance(utcTimezone)
            // Packs the time as decimal digits: 14:05:09 gives 140509, so str is "140509.042" at
            // 42 ms.
            val time = calendar[Calendar.HOUR_OF_DAY] * 100 * 100 + calendar[Calendar.MINUTE] * 100 + calendar[Calendar.SECOND]
            val millis = calendar[Calendar.MILLISECOND]
            // millis holds those digits as a number (140509042), not milliseconds since midnight.
            // Its maximum, 235959999, fits in an Int.
            return UtcTimestamp(String.format(Locale.ENGLISH, "%06d.%03d", time, millis), (time * 1000 + millis).toLong())
        }
    }
}
