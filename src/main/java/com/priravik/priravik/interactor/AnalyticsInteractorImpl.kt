/*
 * Sends the install referrer to the server once per install, guarded by a preferences flag. The
 * flag is set only after the server call returns without throwing. On alternative-distribution
 * builds the referrer is also handed to the Metrix receiver first, and any failure there is
 * swallowed.
 */
package com.priravik.priravik.interactor

import android.content.Context
import android.content.Intent
import com.priravik.priravik.api.ApiService
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.settings.AppPreferences
import ir.metrix.sdk.MetrixReferrerReceiver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AnalyticsInteractorImpl(
    private val serverApi: ApiService,
    private val prefs: AppPreferences
) : AnalyticsInteractor {

    override fun isInstallReferrerSaved() = prefs.installReferrerSent

    override suspend fun saveInstallReferrer(
        context: Context,
        referer: String,
        referrerSource: Int,
        referrerClickBegin: Long,
        referrerInstallBegin: Long
    ) {
        // Runs on the IO dispatcher, so the preference read, the Metrix call and the network call
        // stay off the caller's thread.
        withContext(Dispatchers.IO) {
            if (!isInstallReferrerSaved()) {
                try {
                    if (AppUtils.isAlternativeDistributionFlavor()) {
                        MetrixReferrerReceiver().onReceive(context, Intent().apply {
                            putExtra("referrer", referer)
                        })
                    }
                } catch (e: Throwable) {
                    // Metrix failures must not block sending the referrer
                }
                serverApi.sendLocationUpdate(
                    referer,
                    referrerClickBegin,
                    referrerInstallBegin,
                    referrerSource,
                    AppUtils.getAdvertisingId(context),
                    AppUtils.getAppsFlyerUid(context)
                )

                // Set last, so if sendLocationUpdate throws the flag stays false and the next call
                // tries again.
                prefs.installReferrerSent = true
            }
        }
    }
}
