/*
 * Opens a URL and reports whether an activity was started. With useWebView it sends only the
 * WEB_VIEW action, limited to the package named by AppConfig.instance.appName, and returns false
 * on any failure. Otherwise it tries a Custom Tab first and falls back to a plain ACTION_VIEW
 * intent, logging each failure and returning false only when both fail.
 */
package com.priravik.priravik.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsIntent
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.util2.ThemeHandler

fun Context.openLink(url: String, useWebView: Boolean): Boolean {
    // The web-view path never falls back to a browser.
    if (useWebView) {
        try {
            Intent("priravik.action.WEB_VIEW").apply {
                setPackage(AppConfig.instance.appName)
                data = Uri.parse(url)
            }.also {
                startActivity(it)
            }
            return true
        } catch (th: Throwable) {
            th.printStackTrace()
        }
        return false
    }

    try {
        return CustomTabsIntent.Builder()
                .setShowTitle(true)
                .setUrlBarHidingEnabled(true)
                .setInstantAppsEnabled(false)
                .setShareState(1)
                .build()
                .apply {
                    // The dark-theme state travels as an extra headers bundle under the browser
                    // headers key.
                    intent.putExtra(
                            "com.android.browser.headers",
                            Bundle().apply {
                                putBoolean("Dark-Theme", ThemeHandler.instance.isDarkTheme)
                            }
                    )
                }
                .launchUrl(this, Uri.parse(url))
                .let { _ ->
                    return true
                }
    } catch (ex: Throwable) {
        ex.printStackTrace()
        try {
            return Intent(Intent.ACTION_VIEW).apply {
                // NEW_TASK lets the fallback start from a context that is not an activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                data = Uri.parse(url)
            }.also {
                startActivity(it)
            }.let { true }
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }
    return false
}
