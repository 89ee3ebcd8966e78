package com.priravik.priravik.util2

import java.text.SimpleDateFormat
import java.util.Locale

class DateFormats {
    companion object {

        /**
         * Locale.US keeps ASCII digits on every device. HH gives a 24-hour clock. Each call gives
         * a new format, so a caller may set its time zone.
         */
        fun getFormat(): SimpleDateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US)
    }
}
