/*
 * Declares profile-screen callbacks: clicks on each field and on phone confirmation and privacy,
 * field change notifications, and a registration result handler.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.struct.SuccessMessageResponse

interface ProfileAnalytics {
    fun onRegistrationSuccess(response: SuccessMessageResponse)
    fun onConfirmPhoneClick()
    fun onPrivacyOkClick()
    fun onSexClick()
    fun onIcChanged(value: String?)
    fun onConfirmOkPhoneClick()
    fun onBirthdayClick()
    fun onMailClick()
    fun onMailChanged(value: String?)
    fun onIcClick()
    fun onSexChanged(value: String?)
    fun onFnClick()
    fun onFnChanged(fn: String?, name: String?, lName: String?)
}
