/*
 * Logs wish-screen actions, keeping only the previous text so that typing is reported once at its
 * start.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.EventLogger
import com.priravik.priravik.analytics2.EventParams
import com.priravik.priravik.analytics2.MapParams
import com.priravik.priravik.struct.Option

class WishAnalyticsImpl(private val analytics: EventLogger) : WishAnalytics {

    /**
     * Starts empty, so "" then "5" logs "cOtherPhone", "5" then "55" does not, "" then "12" does
     * not, and clearing back to "" rearms it.
     */
    private var lastText = ""

    override fun onTextChanged(text: String) {
        if (lastText.isEmpty() && text.length == 1) {
            analytics.logEvent("cOtherPhone")
        }
        lastText = text
    }

    override fun onOptionChanged(option: Option?) {
        // "st" is "0" when the option or its value is null or blank, else "1"; "id" becomes the
        // string "null" when option is null, since toString is called on a nullable value.
        analytics.logEventWithParams("cChangeOption", MapParams.withParams(
                mutableMapOf<String, String>(),
                Pair("st", if (option?.value.isNullOrBlank()) "0" else "1"),
                Pair("id", option?.optionId.toString())))
    }

    override fun onWishOpen() {
        analytics.logEvent("cWish")
    }

    override fun onContactSelect() {
        analytics.logEvent("bSelectContact")
    }

    override fun onWishClose() {
        analytics.logEvent("sWishClose")
    }

    override fun onWishScreen(screen: String) {
        analytics.logEventWithParams("bWish", MapParams.withParam(
                mutableMapOf<String, String>(), "screen", EventParams.stripPackagePrefix(screen)))
    }
}
