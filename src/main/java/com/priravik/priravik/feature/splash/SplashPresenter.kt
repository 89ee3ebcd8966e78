/*
 * Contract for the splash screen's logic: picking the splash background and image, seeding a first
 * location, saving the install referrer and deciding whether leaving the splash must route to
 * login.
 */
package com.priravik.priravik.feature.splash

import android.content.Intent
import android.graphics.Bitmap
import com.android.installreferrer.api.ReferrerDetails
import com.priravik.priravik.struct.CustomSplashSettings

interface SplashPresenter {

    fun getSplashData(): Pair<Bitmap, CustomSplashSettings?>?

    fun isTrackingActive(): Boolean

    fun receiveFirstLocation()

    fun handleExitFromSplash(intent: Intent?): Boolean

    fun handleInstallReferrer(responseCode: Int = -1, details: ReferrerDetails? = null)

    fun getSplashImageRes(): Int

    fun needsAnalyticsConsent(): Boolean
}
