/*
 * Declares the analytics calls a form reports: toggle value, submit, cancel and done.
 */
package com.priravik.priravik.analytics

interface FormTracker {
    fun trackToggle(value: Boolean)
    fun trackSubmit()
    fun trackCancel()
    fun trackDone()
}
