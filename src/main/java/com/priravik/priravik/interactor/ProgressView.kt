/*
 * One callback for switching a progress display on or off.
 */
package com.priravik.priravik.interactor

interface ProgressView {
    fun setProgressVisible(enabled: Boolean)
}
