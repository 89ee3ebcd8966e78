/*
 * Implements the splash contract by reading auth settings, remote config and the current theme to
 * pick the splash visuals, and by launching coroutines for work that must not block the screen.
 * Location seeding and install referrer saving run in launched coroutines, the latter on the IO
 * dispatcher, so these calls return before the work finishes. Exit handling only decides whether
 * the login screen must open and schedules that navigation through the view-bound scope.
 */
package com.priravik.priravik.feature.splash

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import com.android.installreferrer.api.ReferrerDetails
import com.priravik.base.R
import com.priravik.priravik.account.PictureCache
import com.priravik.priravik.interactor.AnalyticsInteractor
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.BundleStorage
import com.priravik.priravik.util.asReference
import com.priravik.priravik.feature.services.tracking.TrackingService
import com.priravik.priravik.map.animation.ColorUtils
import com.priravik.priravik.struct.CustomSplashSettings
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.util2.ThemeHandler
import com.priravik.priravik.location.FirstLocationReceiver
import com.priravik.priravik.location.LocationCenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.priravik.tools.remoteconfig.RemoteConfigManager

class SplashPresenterImpl(
    val context: Context,
    val authInteractor: AuthInteractor,
    val analyticsInteractor: AnalyticsInteractor,
    val navigateInteractor: BundleStorage,
    private val pictureCache: PictureCache,
    val locationCenter: LocationCenter,
    val firstLocationReceiver: FirstLocationReceiver,
    private val remoteConfigManager: RemoteConfigManager,
    splashView: SplashView
) : Presenter<SplashView>(asReference(splashView), splashView), SplashPresenter {

    /**
     * Returns null when there are no auth settings, when the dark theme is on and the remote flag
     * equals "1", or when no background bitmap is built; otherwise the bitmap is paired with the
     * custom splash settings, which may be null.
     */
    override fun getSplashData(): Pair<Bitmap, CustomSplashSettings?>? {
        val isDarkTheme = ThemeHandler.getInstance().isDarkTheme
        // The custom splash can be turned off remotely for the dark theme
        val useSettings = authInteractor.getAuthSettings() != null && !(isDarkTheme && remoteConfigManager.getCachedString("disable_dark_splash") == "1")
        val bm = if (useSettings) ColorUtils.createBackground(context, pictureCache) else null
        return bm?.let {
            authInteractor.getAuthSettings()?.customSplashSettings
                .let { spl ->
                    Pair(it, spl)
                }
        }
    }

    override fun isTrackingActive(): Boolean =
        authInteractor.isAuthorized() && TrackingService.isRunning(context)

    override fun receiveFirstLocation() {
        launch {
            // Runs only when no location is stored yet; the last known location is preferred, and
            // awaitLocation suspends until one arrives.
            if (firstLocationReceiver.getLocation() == null) {
                val location = locationCenter.getLastKnownLocation()
                    ?: locationCenter.awaitLocation()
                firstLocationReceiver.receiveLocation(location)
            }
        }
    }

    override fun handleExitFromSplash(intent: Intent?): Boolean {
        // A null intent or a missing extra counts as false, so only an explicit request from an
        // unauthorized user leads to login.
        if (intent?.getBooleanExtra("open_login_if_needed", false) == true && !authInteractor.isAuthorized()) {
            launchWithView(scope) {
                val bundle = Bundle()
                bundle.putParcelable("user", authInteractor.getUser())
                navigateInteractor.openScreen(
                    "LOGIN",
                    bundle
                )
            }
            // True is returned before the launched navigation has run.
            return true
        }

        return false
    }

    override fun handleInstallReferrer(responseCode: Int, details: ReferrerDetails?) {
        launch(Dispatchers.IO) {
            // Without referrer details nothing is saved, whatever the response code.
            details?.let {
                analyticsInteractor.saveInstallReferrer(
                    context,
                    details.installReferrer,
                    responseCode,
                    details.referrerClickTimestampSeconds,
                    details.installBeginTimestampSeconds
                )
            }
        }
    }

    /**
     * Any logoType other than "NEWYEAR", including missing settings, falls back to the default
     * splash drawable.
     */
    override fun getSplashImageRes(): Int =
        when (authInteractor.getAuthSettings()?.interfaceInfo?.logoType) {
            "NEWYEAR" -> R.drawable.splash_new_year
            else -> R.drawable.splash
        }

    /**
     * Stays true until the interactor reports an install referrer as saved.
     */
    override fun needsAnalyticsConsent(): Boolean =
        !analyticsInteractor.isInstallReferrerSaved()
}
