package com.priravik.priravik.util

import com.priravik.priravik.struct.settings.AppLocale
import com.priravik.priravik.util2.LanguageHandler
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NumberFormatsTest {

    /** Prices have at most two decimals, no grouping, a Unicode minus, and the language's separator. */
    @Test
    fun pricesFollowTheAppLanguage() {
        LanguageHandler.instance.setOverride(AppLocale.ENGLISH)
        assertEquals("−1234.57", (-1234.567).formatDouble())
        assertEquals("250", 250.0.formatDouble())
        LanguageHandler.instance.setOverride(AppLocale.RUSSIAN)
        assertEquals("12,5", 12.5.formatDouble())
    }
}
