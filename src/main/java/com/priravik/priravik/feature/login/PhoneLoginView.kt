/*
 * Declares the phone entry screen contract, covering errors, country, progress, the resend
 * countdown, code input and submit controls. showCodeSent takes the same eight arguments, in the
 * same order, as CodeSendCallback.onCodeSent, so a callback result can be passed straight through.
 */
package com.priravik.priravik.feature.login

import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.struct.CodeResponse
import com.priravik.priravik.struct.CountryInfo
import com.priravik.priravik.struct.SendCodeType
import com.priravik.priravik.struct.User

interface PhoneLoginView : ContextHolder {

    fun showPhoneError(error: String)
    fun showCodeInvalid()
    fun showError(text: String)
    fun showCountry(country: CountryInfo?)
    fun showProgress()

    fun hideProgress()

    fun enableControls()

    fun showResendAvailable()

    /**
     * The text is nullable, so the view must handle a countdown with no text.
     */
    fun showCountdown(text: String?)

    fun hideCountdown()
    fun showCodeSent(user: User?,
                     country: CountryInfo?,
                     phone: String?,
                     verificationId: String?,
                     sendCodeType: SendCodeType?,
                     sendCodeTypes: List<SendCodeType>?,
                     error: Exception?,
                     result: CodeResponse?)

    /**
     * Resend and submit have separate enable calls, so each control can be switched on its own.
     */
    fun setResendEnabled(enabled: Boolean)

    fun clearCodeInput()
    fun showCodeSentHint()
    fun setSubmitEnabled(enabled: Boolean)
    fun showPhoneSelector(formatter: PhoneFormatter)

    fun setPhoneInput(raw: String, selectPhone: Boolean)

    /**
     * Hands the typed phone and promo code to the host, which opens the country list.
     */
    fun submitPhone(denyClose: Boolean)
}
