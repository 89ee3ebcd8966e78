/*
 * Adjusts notification colours for Samsung devices in dark theme. isSamsungPie and
 * isSamsungPreOreo choose the case from the SDK level, the manufacturer and ThemeHandler.
 * applyNotificationBackground sets the builder's colour for that case, and the tint functions wrap
 * title or content text in HTML font tags for the same cases.
 */
package com.priravik.priravik.util

import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.priravik.base.R
import com.priravik.priravik.util2.ThemeHandler

/**
 * True only on API 28 exactly, from manufacturer "samsung" as an exact lower-case match, with dark
 * theme on.
 */
fun isSamsungPie(): Boolean {
    return Build.VERSION.SDK_INT == Build.VERSION_CODES.P
            && Build.MANUFACTURER == "samsung"
            && ThemeHandler.instance.isDarkTheme
}

/**
 * Same manufacturer and theme checks, but below API 28, so this case and isSamsungPie never both
 * hold.
 */
fun isSamsungPreOreo(): Boolean {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.P
            && Build.MANUFACTURER == "samsung"
            && ThemeHandler.instance.isDarkTheme
}

fun NotificationCompat.Builder.applyNotificationBackground(context: Context): NotificationCompat.Builder {
    return apply {
        if (isSamsungPie()) {
            setColor(ContextCompat.getColor(context, R.color.CustomNotificationDarkBackground))
            setColorized(true)
        } else if (isSamsungPreOreo()) {
            setColor(ContextCompat.getColor(context, R.color.WhiteBackground70))
            setColorized(true)
        } else {
            // Outside both cases the accent colour is set without colorizing.
            setColor(ContextCompat.getColor(context, R.color.Accent))
        }
    }
}

fun tintTitleForSamsung(title: String): String {
    return if (isSamsungPie()) {
        "<font color='#E0E0E0'>$title</font>"
    } else if (isSamsungPreOreo()) {
        "<font color='#212121'>$title</font>"
    } else {
        // Other devices get the title back unchanged, with no markup.
        title
    }
}

fun tintContentForSamsung(content: String) =
        if (isSamsungPie()) "<font color='#BDBDBD'>$content</font>"
        else if (isSamsungPreOreo()) "<font color='#757575'>$content</font>"
        else content
