package com.priravik.priravik.util2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class TransliteratorTest {

    // Farsi shows Latin digits as Extended Arabic-Indic ones and reads them back; other
    // characters pass unchanged.
    @Test
    fun digitsGoBothWays() {
        assertEquals("+۹۸ (۹۱۲) ۳۴-۵۰", Transliterator.transliterate("+98 (912) 34-50").toString())
        assertEquals("+98 (912) 34-50", Transliterator.transliterateToString("+۹۸ (۹۱۲) ۳۴-۵۰"))
        val blank = " "
        assertSame(blank, Transliterator.transliterate(blank))
    }
}
