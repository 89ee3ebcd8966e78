/*
 * Launches the app and takes its first screen as a BaseActivity. It first passes a
 * RestartAppException to onError, then calls restartApplication, and after each checks that the
 * next started activity is the splash. nextStartedActivity removes the intent it returns, so the
 * second check reads the restart's own intent. Only that intent is checked for the
 * restart_application extra, and only the onError path is checked for finishing the screen.
 */
package com.priravik.priravik.base

import com.priravik.priravik.RunningApp
import com.priravik.priravik.exceptions.RestartAppException
import com.priravik.priravik.feature.splash.SplashScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A03: a RestartAppException and a language change (restartApplication) start the app again at the splash. */
@RunWith(RobolectricTestRunner::class)
class RestartAppTest {
    private val app = RunningApp()

    @After
    fun stop() = app.stop()

    @Test
    fun restartAppExceptionAndLanguageChangeRestartAtTheSplash() {
        val screen = app.launch() as BaseActivity
        screen.onError(RestartAppException())
        assertEquals(SplashScreen::class.java.name, shadowOf(app.app).nextStartedActivity.component?.className)
        assertTrue(screen.isFinishing)

        screen.restartApplication()
        val restart = shadowOf(app.app).nextStartedActivity
        assertEquals(SplashScreen::class.java.name, restart.component?.className)
        assertTrue(restart.getBooleanExtra("restart_application", false))
    }
}
