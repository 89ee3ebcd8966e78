/*
 * Declares the login form's screen contract: showing the user, phone, country, send code types,
 * route point and promo result; reporting errors; switching loading and buttons on and off; and
 * finishing. Several methods have defaults, so callers may leave out the multiline, tip and
 * suggest flags.
 */
package com.priravik.priravik.feature.login

import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.struct.ActivatePromoCodeResponse
import com.priravik.priravik.struct.CountryInfo
import com.priravik.priravik.struct.RequiredProfileField
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.SendCodeType
import com.priravik.priravik.struct.User

interface LoginView2: ContextHolder {
    /**
     * It takes an ArrayList rather than a List, so callers must pass that concrete type.
     */
    fun showRequiredFields(requiredFields: ArrayList<RequiredProfileField>)
    fun showPhone(country: String)

    fun showEmailError(error: String?)

    fun showRoutePoint(point: RoutePointResponse?)

    fun openRegistration()

    fun showUser(user: User)

    fun updateInfo(text: CharSequence, isMultiline: Boolean = false)

    fun setCallButtonEnabled(enabled: Boolean)

    fun showMessageRes(textId: Int)

    fun showLoading(phone: String? = null, withTip: Boolean = false)

    /**
     * All four arguments are nullable, so the view must accept a missing country, phone, type list
     * or status.
     */
    fun showCountryInfo(info: CountryInfo?, phone: String?, sendCodeType: List<SendCodeType>?, resultStatus: Exception?)

    fun showSendCodeTypes(sendCodeType: List<SendCodeType>?)

    fun showErrorRes(resId: Int)

    fun hideKeyboard()

    fun showSuggestText(text: String)

    fun showPromoActivation(response: ActivatePromoCodeResponse?)

    fun hideLoading()

    /**
     * Only toggleVisibility is required; callPhone and suggestPhone default to false.
     */
    fun toggleSuggestCallView(
            toggleVisibility: Boolean,
            callPhone: Boolean = false,
            suggestPhone: Boolean = false
    )

    fun clearErrors()

    fun setOnContinue(block: () -> Unit)

    fun showCodeInput()

    fun finishWithSuccess()

    fun isInputEmpty(): Boolean

    fun closeSuggestions()

    fun showCodeError(text: String)

    fun openDialer(phone: String)
}
