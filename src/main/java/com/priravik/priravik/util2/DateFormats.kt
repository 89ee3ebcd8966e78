package com.priravik.priravik.util2

import java.text.SimpleDateFormat
import java.util.Locale

class DateFormats {
    companion object {

        /**
         * Locale.US keeps ASCII digits on every device. HH gives a 24-hour clock.
         */
        val format: SimpleDateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US)
    }
}
