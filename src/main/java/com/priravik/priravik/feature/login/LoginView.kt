/*
 * Declares the operations a login screen offers its controller: progress display, code resend and
 * verification results, intent handling, errors, and restoring saved state.
 */
package com.priravik.priravik.feature.login

import android.content.Intent
import android.os.Bundle
import com.priravik.priravik.struct.SendCodeType

interface LoginView {
    fun showProgress()
    fun hideProgress()
    fun onResendCode()
    fun onVerified()
    val isReady: Boolean
    fun showPhone(phone: String)
    fun selectSendCodeType(sendCodeType: SendCodeType?)
    fun handleIntent(intent: Intent?)
    fun showError(exception: Exception?)
    fun onLoginSuccess()
    fun restoreState(v: LoginView2, state: Bundle?)
}
