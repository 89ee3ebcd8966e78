/*
 * Launches the app and checks that the splash screen asked for location and phone-state
 * permissions. It then grants them and reads which activity the splash starts next. The session
 * set up through RunningApp.logIn, or its absence, decides that route.
 */
package com.priravik.priravik.feature.splash

import android.Manifest
import com.priravik.priravik.RunningApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A01: the splash asks for its permissions, says hello to the server and routes by the session. */
@RunWith(RobolectricTestRunner::class)
class SplashScreenTest {
    private val app = RunningApp()

    @After
    fun stop() = app.stop()

    private fun routeFromSplash(): String? {
        val splash = app.launch()
        assertTrue(splash is SplashScreen)
        // Idling first lets the splash make its permission request before the test reads it.
        app.idle()
        val asked = shadowOf(splash).lastRequestedPermission.requestedPermissions.toList()
        // containsAll accepts extra permissions in the same request.
        assertTrue(asked.containsAll(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE)))
        app.answerPermissions(splash)
        // Null when the splash started no activity.
        return app.next(splash)?.component?.className
    }

    @Test
    fun newUserGetsTheLoginScreen() =
        assertEquals("com.priravik.priravik.feature.login.LoginActivity", routeFromSplash())

    @Test
    fun loggedInUserGetsTheMainScreen() {
        // The login is set before launch, so the splash sees the session from its first hello.
        app.logIn("79001234567")
        assertEquals("com.priravik.priravik.feature.main.MainActivityV2", routeFromSplash())
    }
}
