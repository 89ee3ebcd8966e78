package com.priravik.priravik.util2

import android.net.Uri

/**
 * Commands that a page in the app's web view gives by loading a URL with an "action" query
 * parameter naming one of UrlAction, in any case: for example
 * "https://host/done?action=show_toast&message=Paid". Each action reads its own parameters:
 * EXTERNAL_URL "url"; SHOW_TOAST, SHOW_TOAST2 and SHOW_DIALOG "message"; SEND_INFO "info";
 * SHARE_INFO "subject" and "info". Any other URL is no command.
 */
object UrlHandler {

    enum class UrlAction {
        CLOSE_BROWSER, CLOSE_APP, SHOW_DIALOG, SHOW_TOAST, SHOW_TOAST2, SEND_INFO, SHARE_INFO, EXTERNAL_URL
    }

    object UrlParser {
        /**
         * The action and its data (a String, or the subject and text for SHARE_INFO); both null
         * when the URL is no command.
         */
        fun parse(url: String?): Pair<UrlAction?, Any?> {
            val uri = runCatching { Uri.parse(url) }.getOrNull()
            if (uri == null || uri.isOpaque) return null to null
            val name = uri.getQueryParameter("action") ?: return null to null
            val action = UrlAction.values().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: return null to null
            val data: Any? = when (action) {
                UrlAction.EXTERNAL_URL -> uri.getQueryParameter("url")
                UrlAction.SHOW_TOAST, UrlAction.SHOW_TOAST2, UrlAction.SHOW_DIALOG -> uri.getQueryParameter("message")
                UrlAction.SEND_INFO -> uri.getQueryParameter("info")
                UrlAction.SHARE_INFO -> listOf(uri.getQueryParameter("subject"), uri.getQueryParameter("info"))
                UrlAction.CLOSE_BROWSER, UrlAction.CLOSE_APP -> null
            }
            return action to data
        }
    }
}
