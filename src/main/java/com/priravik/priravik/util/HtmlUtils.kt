package com.priravik.priravik.util

import android.os.Build
import android.text.Html

/**
 * Null input gives null. API 24+ needs an explicit mode flag, and toString drops all styling.
 */
fun String?.htmlToText() = this?.let {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY).toString()
    else
        Html.fromHtml(it).toString()
}

/**
 * Notification texts go through Html.fromHtml in the custom layouts (Android O and later), which
 * drops plain line breaks, so they become <br>.
 */
fun String.fromContentToHtmlForO() = replace("\n", "<br>")

fun String.fromStringToHtmlForO() = fromContentToHtmlForO()
