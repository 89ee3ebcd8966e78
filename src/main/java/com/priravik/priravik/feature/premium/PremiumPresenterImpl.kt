/*
 * Loads the user's promos, activates promo codes and reacts to promo deep links for a PremiumView.
 * getMyPromo and activatePromoCode run through launchWithView on uiContext and call view methods
 * inside that block. The auth settings decide whether promos come as a list or as a single promo.
 */
package com.priravik.priravik.feature.premium

import android.net.Uri
import com.priravik.priravik.api.ApiService
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.util.asReference
import com.priravik.priravik.util2.AppUtils

class PremiumPresenterImpl(val serverApi: ApiService,
                           val authInteractor: AuthInteractor,
                           premiumView: PremiumView)
    : Presenter<PremiumView>(asReference(premiumView), premiumView), PremiumPresenter {

    override fun getMyPromo() {
        launchWithView(uiContext) {
            showProgress()
            val authSettings = authInteractor.getAuthSettings()
            // Only a value of exactly 1 selects the list; null settings or any other value fall
            // back to the single promo.
            if (authSettings?.enableUseNewPremiumProgram == 1) {
                val promos = serverApi.getSharePromoList()
                showPromos(promos)
            } else {
                val promo = serverApi.getSharePromo()
                showMyPromo(promo)
            }
            hideProgress()
        }
    }


    override fun activatePromoCode(code: String) {
        launchWithView(uiContext) {
            val response = authInteractor.activatePromoCode(code)
            showActivationResult(response)
        }

    }

    override fun handleDeepLink(view: PremiumView, data: Uri?) {
        if (data != null) {
            // A signed-in user gets the code filled in; otherwise nothing happens unless the
            // settings set needShowPromoViewInAuth.
            data.getQueryParameter("code")?.let { promoCode ->
                if (promoCode.isNotEmpty()) {
                    if (isAuthorized()) {
                        view.fillPromoCode(promoCode)
                    } else {
                        val settings = authInteractor.getAuthSettings()
                        if (settings?.needShowPromoViewInAuth == true) {
                            val context = view.context()
                            // Login opens only when a context exists and LoginActivity isn't
                            // already running, but the promo sheet is shown either way.
                            if (context != null && !AppUtils.isActivityRunning(context, LoginActivity::class.java)) {
                                view.openLoginScreen()
                            }
                            view.showPromoCodeSheet()
                        }
                    }
                }
            }
        }
    }


    override fun isAuthorized(): Boolean {
        return authInteractor.isAuthorized()
    }

}
