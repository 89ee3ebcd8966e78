/*
 * Analytics hooks for the splash screen: opening, back and permission results.
 */
package com.priravik.priravik.analytics

import android.app.Activity

interface SplashEvents {
    fun trackSplashOpened()
    fun trackBack()
    fun trackPermission(activity: Activity, permission: String, grantResult: Int, screen: String)
}
