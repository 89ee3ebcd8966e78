/*
 * Declares the presenter contract that LoginPresenterImpl fulfils: it takes intents and country
 * choices along with a navigator, stores phone and code, and exposes flags read from settings.
 */
package com.priravik.priravik.feature.login

import android.content.Intent
import com.priravik.priravik.struct.CountryInfo
import com.priravik.priravik.struct.RoutePointResponse

interface LoginPresenter {

    fun onCountrySelected(view: LoginNavigator, country: CountryInfo?)
    val isFlagEnabled: Boolean

    val routePoint: RoutePointResponse?

    fun setSmsCode(code: String?)
    fun setPhoneNumber(number: String?)

    val isRedirectToActivity: Boolean

    fun onIntentReceived(view: LoginNavigator, intent: Intent?)
}
