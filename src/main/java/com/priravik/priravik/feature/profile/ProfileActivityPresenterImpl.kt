/*
 * Drives the profile screen. Loading shows the profile fragment, and a logout request asks for
 * confirmation when the user is authorized or opens login otherwise. A confirmed logout runs on
 * the IO dispatcher: it sets loggingOut, shows loading, signs out, resets auth data and other
 * interactors, then calls auth(null). When that job finishes, it stops tracking, clears the order
 * and picks profile settings or login on the UI context.
 */
package com.priravik.priravik.feature.profile

import android.content.Context
import com.google.firebase.auth.FirebaseAuth
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.FavoritesInteractor
import com.priravik.priravik.interactor.FavoritesView
import com.priravik.priravik.interactor.OrderInteractor
import com.priravik.priravik.interactor.TripTracker
import com.priravik.priravik.feature.services.tracking.TrackingService
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.util.unboxBoolean
import com.priravik.priravik.util.asReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProfileActivityPresenterImpl(
    private val context: Context,
    private val authInteractor: AuthInteractor,
    private val suggestAddressInteractor: FavoritesView,
    private val orderInteractor: OrderInteractor,
    private val menuInteractor: TripTracker,
    private val favoritesInteractor: FavoritesInteractor,
    view: ProfileView,
    private var loggingOut: Boolean = false
) : Presenter<ProfileView>(asReference(view), view), ProfilePresenter {

    private fun showProfile() {
        launchWithView(uiContext()) {
            showProfileFragment()
        }
    }

    override fun loadProfile() {
        showProfile()
    }

    /**
     * Returns true once confirmLogout has run, and nothing in this class sets the flag back to
     * false.
     */
    override fun handleBackPress(): Boolean = loggingOut

    override fun confirmLogout() {
        loggingOut = true

        launch(Dispatchers.IO) {
            withView {
                setLoading(true)
            }

            // A failing Firebase sign-out does not stop the logout
            runCatching {
                FirebaseAuth.getInstance().signOut()
            }

            authInteractor.resetAuthData(true, false)
            suggestAddressInteractor.showError()
            menuInteractor.startTracking()
            favoritesInteractor.refresh()


            // auth(null) may return no job; in that case no handler is registered, and none of the
            // cleanup or navigation below runs.
            val job = authInteractor.auth(null)
            job?.invokeOnCompletion { err ->
                TrackingService.launcher.stop(context)
                orderInteractor.clearOrder()

                // A null cause means the job completed normally; cancellation or failure goes
                // straight to login with clear set, without reading the auth settings.
                if (err == null) {
                    val config = authInteractor.getAuthSettings()

                    launchWithView(uiContext()) {
                        setLoading(false)

                        // A null config, or a success that unboxes to false, also ends on the
                        // login screen.
                        config?.let {
                            if (config.success.unboxBoolean()) {
                                openProfileSettings()
                            } else {
                                openLoginActivity(true)
                            }
                        } ?: openLoginActivity(true)
                    }
                } else {
                    launchWithView(uiContext()) {
                        openLoginActivity(true)
                    }
                }
            }
        }
    }

    override fun requestLogout() {
        launchWithView(uiContext()) {
            if (authInteractor.isAuthorized()) {
                showLogoutConfirmation()
            } else {
                openLoginActivity()
            }
        }
    }
}
