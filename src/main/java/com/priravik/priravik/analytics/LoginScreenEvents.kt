package com.priravik.priravik.analytics

import android.content.Context
import com.priravik.priravik.struct.Template
import com.priravik.priravik.struct.status.Status

/**
 * Every parameter outside trackPermission is nullable, so callers may pass missing values
 * directly.
 */
interface LoginScreenEvents {
    fun trackOpened(screen: String?)
    /**
     * permissions and grantResults are parallel arrays, as in Android's permission result
     * callback.
     */
    fun trackPermission(permissions: Array<String>, grantResults: IntArray, screen: String)
    fun trackShown(name: String?)
    fun trackStatus(status: Status?, source: String?)
    fun trackStart(context: Context?)
    fun trackSelected(id: String?)
    fun trackAction(action: String?, source: String?, index: Int?)
    fun trackChanged(value: String?)
    fun trackClicked(button: String?)
    fun trackReady()
    fun trackClosed(source: String?)
    fun trackValueChanged(key: String?, value: String?)
    fun trackFailed(reason: String?)
    fun trackTemplate(template: Template?, source: String?)
    fun trackSearch(query: String?)
    fun trackStop(context: Context?)
}
