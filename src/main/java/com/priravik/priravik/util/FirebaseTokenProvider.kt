/*
 * Fetches the Firebase Cloud Messaging token and hands it to sendToken through TokenListener, or
 * reports the error "fail" at once when Google Play services are unavailable.
 */
package com.priravik.priravik.util

import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import com.priravik.priravik.util2.AppUtils

class FirebaseTokenProvider : TokenProvider {

    override fun fetchToken(context: Context,
                            forceRefresh: Boolean,
                            sendToken: (token: String?, error: String?, errorDescription: String?) -> Unit) {
        if (AppUtils.isGooglePlayServicesAvailable(context)) {
            FirebaseMessaging.getInstance().apply {
                // The token arrives asynchronously, and TokenListener maps the finished task to a
                // token or an error.
                token.addOnCompleteListener(TokenListener(sendToken))
            }
        } else {
            sendToken(null, "fail", "google services unavailable")
        }
    }

}
