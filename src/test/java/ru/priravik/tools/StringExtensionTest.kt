/*
 * Checks two string helpers under Robolectric, which supplies Android's text and span classes off
 * a device. joinIgnoreIfEmpty joins parts with a separator, and fromHtml turns markup into styled
 * text; fromHtml is called both as a static function and as an extension.
 */
package ru.priravik.tools

import android.graphics.Typeface
import android.text.style.StyleSpan
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StringExtensionTest {

    @Test
    fun joinLeavesOutNullAndBlankParts() {
        // The first argument is the separator. The lone space after it is a blank part and is
        // dropped like null, so two parts remain with one separator between them.
        assertEquals("name, phone", StringExtension.joinIgnoreIfEmpty(", ", " ", "name", null, "phone"))
        assertEquals("Ivanov Ivan", StringExtension.joinIgnoreIfEmpty(" ", "Ivanov", "Ivan", ""))
        // When every part is null, empty or blank, the result is the empty string.
        assertEquals("", StringExtension.joinIgnoreIfEmpty(" ", null, "", " "))
    }

    @Test
    fun fromHtmlStylesMarkupAndDecodesEntities() {
        val text = StringExtension.fromHtml("<b>Taxi</b> &amp; co")
        assertEquals("Taxi & co", text.toString())
        val bold = text.getSpans(0, text.length, StyleSpan::class.java).single()
        assertEquals(Typeface.BOLD, bold.style)
        // The span ends at 4, just after "Taxi", so the bold covers only the text inside the tag.
        assertEquals(4, text.getSpanEnd(bold))
        // An escaped tag comes out as markup, which the about screen parses later
        assertEquals("<br/>%1\$s", "&lt;br/>%1\$s".fromHtml().toString())
        // A null input gives empty text rather than an exception.
        assertEquals("", StringExtension.fromHtml(null).toString())
    }
}
