/*
 * Checks that Lib.htmlSpecialChars escapes &, <, >, " and ' once, escapes existing entities again,
 * and passes other text through.
 */
package ru.priravik.lib

import org.junit.Assert.assertEquals
import org.junit.Test

class LibTest {
    @Test
    fun htmlSpecialCharsEscapesTheFiveCharactersOnce() {
        assertEquals("&lt;rem&gt;Tom &amp; &quot;Jerry&quot;&#039;s&lt;/rem&gt;", Lib.htmlSpecialChars("<rem>Tom & \"Jerry\"'s</rem>"))
        assertEquals("&amp;lt;", Lib.htmlSpecialChars("&lt;"))
        assertEquals("ул. Ленина, 5", Lib.htmlSpecialChars("ул. Ленина, 5"))
    }
}
