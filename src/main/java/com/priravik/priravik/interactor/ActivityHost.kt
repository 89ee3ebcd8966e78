/*
 * Contract for receiving resumed activities, querying or hiding visibility, and showing a dialog
 * that answers through a ResultCallback.
 */
package com.priravik.priravik.interactor

import android.app.Activity
import com.priravik.priravik.interfaces.callbacks.ResultCallback

interface ActivityHost {
    fun onActivityResumed(activity: Activity)

    fun isVisible(): Boolean

    fun hide()

    fun showDialog(
        activity: Activity,
        callback: ResultCallback,
        fatal: Boolean
    )
}
