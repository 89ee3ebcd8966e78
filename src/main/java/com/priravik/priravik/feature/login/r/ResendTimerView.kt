/*
 * Declares a resend timer that reports whole seconds left and takes progress as a Float.
 */
package com.priravik.priravik.feature.login.r

interface ResendTimerView {

    fun getSecondsLeft(): Int
    fun setTimerProgress(progress: Float)
}
