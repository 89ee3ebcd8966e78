/*
 * Checks that the analytics log screen lists logged events one per line, with a parameter shown in
 * braces, and that it rereads the log on pause and resume.
 */
package com.priravik.priravik.feature.analytics.ui

import android.widget.TextView
import com.priravik.base.R
import com.priravik.priravik.analytics2.DetailedAnalytics
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyticsActivityTest {

    // G02: the log viewer shows the events logged so far, one line each, and rereads on return.
    @Test
    fun showsTheLoggedEvents() {
        // Events are logged on this instance before the screen is built, and the screen must then
        // show them.
        val log = DetailedAnalytics()
        log.logEvent("SPLASH_SHOWN")
        log.logEventWithParam("ORDER_CREATED", "tariff", "econom")
        val controller = Robolectric.buildActivity(AnalyticsActivity::class.java).setup()
        val content = controller.get().findViewById<TextView>(R.id.content)
        assertEquals("SPLASH_SHOWN\nORDER_CREATED {tariff=econom}", content.text.toString())
        log.logEvent("MENU_OPENED")
        // The event logged after setup must reach the screen only through this pause and resume.
        controller.pause().resume()
        assertEquals("SPLASH_SHOWN\nORDER_CREATED {tariff=econom}\nMENU_OPENED", content.text.toString())
    }
}
