/*
 * Declares two callbacks, onRetry and onClose, that take no arguments and return nothing.
 */
package com.priravik.priravik.feature.tariffs

interface TariffsScreenListener {
    fun onRetry()
    fun onClose()
}
