package com.priravik.priravik.util2

import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Test

class DateFormatsTest {

    // The server's date text: day first, 24-hour clock and ASCII digits whatever the device
    // locale; a time zone set on one format leaves the next one alone.
    @Test
    fun serverDateText() {
        val saved = Locale.getDefault()
        Locale.setDefault(Locale("fa", "IR"))
        try {
            val date = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { clear(); set(2024, Calendar.MARCH, 5, 17, 7) }.time
            val moscow = DateFormats.getFormat().apply { timeZone = TimeZone.getTimeZone("Europe/Moscow") }
            assertEquals("05.03.2024 20:07", moscow.format(date))
            val utc = DateFormats.getFormat().apply { timeZone = TimeZone.getTimeZone("UTC") }
            assertEquals("05.03.2024 17:07", utc.format(date))
            assertEquals(date, utc.parse("05.03.2024 17:07"))
        } finally {
            Locale.setDefault(saved)
        }
    }
}
