/*
 * Drives a DebouncedClickListener with a 1000 ms interval through View.performClick, moving
 * Robolectric's shadow clock between clicks and counting how many clicks reach onDebouncedClick.
 */
package com.priravik.priravik.helpers

import android.view.View
import org.robolectric.RuntimeEnvironment
import com.priravik.priravik.helpers.listeners.DebouncedClickListener
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock

@RunWith(RobolectricTestRunner::class)
class DebouncedClickListenerTest {

    // The first click passes; clicks inside the interval from it are dropped; the first click at
    // the interval's end passes and starts a new interval.
    @Test
    fun dropsClicksInsideTheIntervalFromTheLastAcceptedOne() {
        val view = View(RuntimeEnvironment.getApplication())
        var clicks = 0
        view.setOnClickListener(object : DebouncedClickListener(1000L) {
            override fun onDebouncedClick(v: View) {
                clicks++
            }
        })
        view.performClick()
        view.performClick()
        assertEquals(1, clicks)
        // At 999 ms after the accepted click the click is still inside the interval, so it is
        // dropped and the count stays at 1.
        ShadowSystemClock.advanceBy(Duration.ofMillis(999))
        view.performClick()
        assertEquals(1, clicks)
        // One more millisecond reaches exactly 1000 ms, which is accepted; this click becomes the
        // new reference point.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1))
        view.performClick()
        assertEquals(2, clicks)
        // 500 ms after the second accepted click falls inside the new interval, so this click is
        // dropped.
        ShadowSystemClock.advanceBy(Duration.ofMillis(500))
        view.performClick()
        assertEquals(2, clicks)
    }
}
