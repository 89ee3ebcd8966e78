/*
 * Presenter that turns auth actions into interactor calls and passes results to an AuthView.
 * Actions that change the user or city run on Dispatchers.IO and may clear the current order
 * first, while view work goes through launchWithView or withView. saveUser sets the private
 * authInProgress flag, and onDismiss and onError clear it, so onError can tell an error during a
 * requested auth from one arriving otherwise.
 */
package com.priravik.priravik.auth

import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.core.os.bundleOf
import com.priravik.priravik.exceptions.AuthException
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.main.address.AddressInteractor
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.BundleStorage
import com.priravik.priravik.interactor.FavoritesView
import com.priravik.priravik.interactor.OrderInteractor
import com.priravik.priravik.util.asReference
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.struct.City
import com.priravik.priravik.struct.User
import com.priravik.priravik.struct.config.AppConfig
import com.priravik.priravik.util2.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AuthPresenter(
    private val context: Context?,
    private val authInteractor: AuthInteractor,
    private val suggestAddressInteractor: FavoritesView,
    private val orderInteractor: OrderInteractor,
    private val navigateInteractor: BundleStorage,
    private val addressInteractor: AddressInteractor,
    authView: AuthView
) : Presenter<AuthView>(authView.asReference(), authView), AuthController {

    override fun isAuthorized(): Boolean =
        authInteractor.isAuthorized()

    override val user: User?
        get() = authInteractor.getUser()

    override fun saveUser(user: User?, type: String?) {
        launch(Dispatchers.IO) {
            // Any type other than "manual", null included, discards the current order and calls
            // showError on suggestAddressInteractor before authenticating.
            if (type != "manual") {
                orderInteractor.clearOrder()
                suggestAddressInteractor.showError()
            }

            // Set before auth starts; onError reads and clears it, and skips the LOGIN redirect
            // while it was true.
            authInProgress = true
            authInteractor.auth(user, type)
        }
    }

    override fun setCompanyId(companyId: Int?) {
        launch(Dispatchers.IO) {
            // An unconfirmed price means the order is discarded before the city changes, while a
            // confirmed one keeps it.
            if (!orderInteractor.isPriceConfirmed) {
                orderInteractor.clearOrder()
                suggestAddressInteractor.showError()
            }

            authInteractor.changeCityById(companyId)
        }
    }

    override fun clearAuthState() {
        authInteractor.clearAuthData()
    }

    override fun onCitySelected(city: City, setPrevState: Boolean) {
        launchWithView(scope) {
            it.suggestCity(city, setPrevState)
        }
    }

    override fun setAuthStep(step: Int) {
        launch(Dispatchers.IO) {
            suggestAddressInteractor.show()
            suggestAddressInteractor.saveLocationSelectedSuggestAddress()
            orderInteractor.createOrderFromFavorite(step)
        }
    }

    override fun setAutoLogin(enabled: Boolean) {
        authInteractor.setAutoLoginEnabled(enabled)
    }

    /**
     * True from saveUser until the next onDismiss or onError resets it.
     */
    private var authInProgress: Boolean = false

    override fun onDismiss() {
        launch(Dispatchers.IO) {
            authInProgress = false
            // Saves the current user again, if one exists, before the view is told that auth is
            // done.
            authInteractor.getUser()?.let { authInteractor.saveUser(it) }

            launchWithView(scope) {
                it.onAuth()

                // REQUIRED_PROFILE opens only with a non-empty field list, a non-null context and
                // no LoginActivity running; for example, an empty list skips it.
                val fields = getAuthSettings()?.profileRequiredFields
                if (!fields.isNullOrEmpty() && context != null && !AppUtils.isActivityRunning(context, LoginActivity::class.java)) {
                    navigateInteractor.openScreen("REQUIRED_PROFILE", bundleOf(
                        "required_fields_extra" to getAuthSettings()?.profileRequiredFields
                    ))
                }
            }
        }
    }

    override fun getAuthSettings(): AppConfig? =
        authInteractor.getAuthSettings()

    override fun onError(ex: Exception) {
        launch {
            // Reads and clears the flag in one step, so only an error that arrives while no auth
            // was pending can redirect to LOGIN.
            val pending = authInProgress
            authInProgress = false
            if (!pending && ex is AuthException) {
                if (context != null && !AppUtils.isActivityRunning(context, LoginActivity::class.java)) {
                    val user = ex.user
                    // The LOGIN screen gets the exception's user under the "user" key; without a
                    // user nothing opens, but the view still receives the error below.
                    if (user != null) {
                        val b = Bundle()
                        b.putParcelable("user", user)
                        navigateInteractor.openScreen("LOGIN", b)
                    }
                }
            }

            withView {
                it.onError(ex)
            }
        }
    }

    override fun onAccountUpdated(message: String, link: String) {
        launchWithView(scope) {
            // Logout happens only when the view returns true from showUpdateMessage.
            if (it.showUpdateMessage(message, link))
                authInteractor.logout()
        }
    }

    override fun addAuthObserver(notifyOnAdd: Boolean) {
        // Registers this presenter with authInteractor and passes notifyOnAdd through unchanged.
        authInteractor.addAuthObserver(this, notifyOnAdd)
    }

    override fun requestAuthRefresh() {
        authInteractor.removeAuthListener(this)
    }

    override suspend fun resetAuthData(keepFls: Boolean, keepConfigValue: Boolean) {
        // Clears the address cache first, then the auth data with both keep flags passed through,
        // then the current order.
        addressInteractor.clearCache()
        authInteractor.resetAuthData(keepFls, keepConfigValue)
        orderInteractor.clearOrder()
    }

    override fun onPhotoSelected(action: String, uri: Uri?) {
        launchWithView(scope) {
            it.deepLinkHandled(action, uri)
        }
    }
}
