/*
 * Keeps login state taken from the launching intent and a stored bundle, and asks the navigator to
 * show the phone screen with it. onIntentReceived has to run first, because it fills the user,
 * phone, code and redirect flag that onCountrySelected reuses later. routePoint and isFlagEnabled
 * read the auth settings on every access.
 */
package com.priravik.priravik.feature.login

import android.content.Intent
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.BundleStorage
import com.priravik.priravik.struct.CountryInfo
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.User
import com.priravik.priravik.util.Intents

class LoginPresenterImpl(
        private val navigateInteractor: BundleStorage,
        private val authInteractor: AuthInteractor,
        view: LoginNavigator
): Presenter<LoginNavigator>(Intents.asReference(view), view), LoginPresenter {

    private var redirectToActivity: Boolean = false
    private var user: User? = null
    override val isRedirectToActivity: Boolean
        get() = redirectToActivity
    private var phone: String? = null
    private var smsCode: String? = null

    override fun setSmsCode(code: String?) {
        smsCode = code
    }

    override val routePoint: RoutePointResponse?
        get() = authInteractor.getAuthSettings()?.suggestedLocation

    override val isFlagEnabled: Boolean
        get() = authInteractor.getAuthSettings()?.openSearchSourcePoint ?: false

    override fun setPhoneNumber(number: String?) {
        this.phone = number
    }

    override fun onIntentReceived(view: LoginNavigator, intent: Intent?) {
        redirectToActivity = intent?.getBooleanExtra("extraRedirectToActivity", false) ?: false

        val data = navigateInteractor.loadBundle("LOGIN")

        user = data?.get("user") as? User
        // The LOGIN bundle is removed right after it is read, so a second call finds no data and
        // user becomes null.
        navigateInteractor.removeBundle("LOGIN")
        phone = intent?.getStringExtra("extraPhone")

        val uri = intent?.data
        // A URI whose query is code=1234 gives 1234, and a missing URI or parameter gives null.
        smsCode = uri?.getQueryParameter("code")

        // The arguments are positional: the country comes from the extras, the screen is added to
        // the back stack, and there are no types, no status and no animation.
        view.showPhoneFragment(user, intent?.getParcelableExtra("extraCountry"), true, phone, null, null, smsCode, false)
    }

    override fun onCountrySelected(view: LoginNavigator, country: CountryInfo?) {
        // A null country is ignored; otherwise the screen is replaced without a back stack entry
        // and keeps the stored user, phone and code.
        country?.let {
            view.showPhoneFragment(user, country, addToBackStack = false, phone = phone, smsCode = smsCode)
        }
    }
}
