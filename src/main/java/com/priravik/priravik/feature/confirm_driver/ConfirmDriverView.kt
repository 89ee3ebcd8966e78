package com.priravik.priravik.feature.confirm_driver

import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.struct.status.Status

interface ConfirmDriverView : ContextHolder {

    /**
     * Accepts null; ConfirmDriverActivity then leaves the current views unchanged.
     */
    fun showOrder(status: Status?)

    fun showProgress()

    fun vibrateAlert()

    fun onViewReady()

    fun close()

    fun onLoadingStarted()

    fun showMessage(message: String?)

    fun stopSound()

    fun hideProgress()

    /** The status is fetched again and the order shown again. */
    fun refreshOrder()
}
