/*
 * Declares install-referrer tracking as a check for whether the referrer was already sent and a
 * suspending send.
 */
package com.priravik.priravik.interactor

import android.content.Context

interface AnalyticsInteractor {
    fun isInstallReferrerSaved(): Boolean
    suspend fun saveInstallReferrer(context: Context, referer: String, referrerSource: Int,  referrerClickBegin: Long, referrerInstallBegin: Long)
}
