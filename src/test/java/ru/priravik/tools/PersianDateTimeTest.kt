/*
 * Converts dates both ways between GregorianCalendar and PersianDateTime, comparing year, month
 * and day as lists with one-based months on both sides. The fixed cases sit at Nowruz, month ends
 * and the leap day. A loop over a century checks that every day round-trips and that the Persian
 * date moves by exactly one day.
 */
package ru.priravik.tools

import java.util.Calendar
import java.util.GregorianCalendar
import org.junit.Assert.assertEquals
import org.junit.Test

class PersianDateTimeTest {

    /**
     * GregorianCalendar months start at 0, so the month is shifted down here and Calendar.MONTH is
     * shifted up in gregorian().
     */
    private fun persian(year: Int, month: Int, day: Int) =
        PersianDateTime.valueOf(GregorianCalendar(year, month - 1, day)).let { listOf(it.year, it.month, it.day) }

    private fun gregorian(year: Int, month: Int, day: Int) =
        PersianDateTime(year, month, day).toGregorianDate().let { listOf(it[Calendar.YEAR], it[Calendar.MONTH] + 1, it[Calendar.DAY_OF_MONTH]) }

    @Test
    fun gregorianToPersianAroundNowruzAndTheLeapDay() {
        assertEquals(listOf(1357, 11, 22), persian(1979, 2, 11))
        // 19 March 2024 is the last day of 1402 and 20 March is 1/1/1403, so the year turns over
        // between them.
        assertEquals(listOf(1402, 12, 29), persian(2024, 3, 19))
        assertEquals(listOf(1403, 1, 1), persian(2024, 3, 20))
        // 1403 is a leap year: Esfand has 30 days
        assertEquals(listOf(1403, 12, 30), persian(2025, 3, 20))
        assertEquals(listOf(1404, 1, 1), persian(2025, 3, 21))
        // Month 6 has 31 days: 21 September 2024 is its 31st, and the next day starts month 7.
        assertEquals(listOf(1403, 6, 31), persian(2024, 9, 21))
        assertEquals(listOf(1403, 7, 1), persian(2024, 9, 22))
    }

    @Test
    fun persianToGregorian() {
        assertEquals(listOf(1979, 2, 11), gregorian(1357, 11, 22))
        assertEquals(listOf(2025, 3, 20), gregorian(1403, 12, 30))
        assertEquals(listOf(1921, 3, 21), gregorian(1300, 1, 1))
    }

    @Test
    fun everyDayFrom1940To2040ConvertsBackToItself() {
        val day = GregorianCalendar(1940, Calendar.JANUARY, 1)
        var previous = PersianDateTime.valueOf(day)
        while (day[Calendar.YEAR] < 2040) {
            val back = PersianDateTime.valueOf(day).toGregorianDate()
            // Comparing Date values checks the time of day too, so the round trip must keep local
            // midnight.
            assertEquals(day.time, back.time)
            day.add(Calendar.DAY_OF_MONTH, 1)
            // Consecutive days: the next day of the month, or day 1 of the next month
            val next = PersianDateTime.valueOf(day)
            // A day that is not the previous day plus one must be 1, with the month moved on and
            // 12 wrapping to 1. Month lengths themselves are not checked here.
            if (next.day != previous.day + 1) {
                assertEquals(1, next.day)
                assertEquals(if (previous.month == 12) 1 else previous.month + 1, next.month)
            }
            previous = next
        }
    }
}
