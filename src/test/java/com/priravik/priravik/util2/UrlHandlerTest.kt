package com.priravik.priravik.util2

import com.priravik.priravik.util2.UrlHandler.UrlAction
import com.priravik.priravik.util2.UrlHandler.UrlParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UrlHandlerTest {

    // The page's commands: the action is named in any case and each reads its own parameters.
    @Test
    fun commandsCarryTheirParameters() {
        assertEquals(UrlAction.SHOW_TOAST to "Paid", UrlParser.parse("https://h/done?action=Show_Toast&message=Paid"))
        assertEquals(UrlAction.EXTERNAL_URL to "https://x/y", UrlParser.parse("https://h/?action=external_url&url=https%3A%2F%2Fx%2Fy"))
        assertEquals(UrlAction.SHARE_INFO to listOf("S", "T"), UrlParser.parse("https://h/?action=share_info&subject=S&info=T"))
        assertEquals(UrlAction.CLOSE_BROWSER to null, UrlParser.parse("app://x?action=close_browser"))
    }

    // Ordinary pages, unknown actions and opaque URIs are no commands.
    @Test
    fun otherUrlsAreNoCommands() {
        assertEquals(null to null, UrlParser.parse("https://h/page?id=1"))
        assertEquals(null to null, UrlParser.parse("https://h/page?action=pay"))
        assertEquals(null to null, UrlParser.parse("mailto:a@b.c?action=close_app"))
        assertEquals(null to null, UrlParser.parse(null))
    }
}
