/*
 * Creates the premium-program presenter from the API service, auth interactor and a view, exposing
 * the fragment as its PremiumView.
 */
package com.priravik.priravik.di.factory

import android.content.Context
import com.priravik.priravik.api.ApiService
import com.priravik.priravik.feature.premium.PremiumPresenter
import com.priravik.priravik.feature.premium.PremiumPresenterImpl
import com.priravik.priravik.feature.premium.PremiumProgramFragment
import com.priravik.priravik.feature.premium.PremiumView
import com.priravik.priravik.interactor.AuthInteractor

class PremiumModule(val context: Context?, fragment: PremiumProgramFragment) {

    /**
     * Holds the fragment typed as PremiumView.
     */
    val view : PremiumView = fragment

    /**
     * The view parameter, not the field, is passed to PremiumPresenterImpl.
     */
    fun createPremiumPresenter(
        api: ApiService,
        authInteractor: AuthInteractor,
        view: PremiumView
    ) : PremiumPresenter {
        return PremiumPresenterImpl(
            api,
            authInteractor,
            view
        )
    }

}
