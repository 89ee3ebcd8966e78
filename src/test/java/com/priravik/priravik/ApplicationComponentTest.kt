/*
 * Checks the dependency graph by injecting two SplashScreen instances that are built but never
 * created, so onCreate doesn't run and the test does the injection itself.
 */
package com.priravik.priravik

import com.priravik.priravik.di.factory.FeedbackModule
import com.priravik.priravik.di.factory.SplashModule
import com.priravik.priravik.feature.splash.SplashScreen
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The application named in the manifest builds the component; the component fills a screen's
 * fields, sharing the application-wide bindings and giving each screen its own controller.
 */
@RunWith(RobolectricTestRunner::class)
class ApplicationComponentTest {

    @Test
    fun componentFromTheManifestInjectsTheSplashScreen() {
        // The static applicationComponent comes from the manifest's application, so that
        // application is checked first.
        assertTrue(RuntimeEnvironment.getApplication() is PriravikApplication)

        // Two separate screens are needed to tell shared instances from per-screen ones.
        val first = Robolectric.buildActivity(SplashScreen::class.java).get()
        val second = Robolectric.buildActivity(SplashScreen::class.java).get()
        for (screen in listOf(first, second)) {
            // Each screen goes through the same chain: FeedbackModule, then SplashModule, both
            // built on that screen.
            PriravikApplication.applicationComponent.plus(FeedbackModule(screen))
                .createSplashComponent(SplashModule(screen)).inject(screen)
        }

        assertSame(first.preferences, second.preferences)
        assertSame(first.webSocketService, second.webSocketService)
        assertNotSame(first.authPresenter, second.authPresenter)
    }
}
