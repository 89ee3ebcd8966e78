package com.priravik.priravik.interactor

import android.app.Activity
import com.priravik.priravik.interfaces.callbacks.ResultCallback

interface ActivityHost {
    fun onActivityResumed(activity: Activity?)

    fun isVisible(): Boolean

    fun hide()

    /**
     * activity is nullable, so implementations must cope with having nothing to show the dialog
     * over.
     */
    fun showDialog(
        activity: Activity?,
        callback: ResultCallback,
        fatal: Boolean
    )
}
