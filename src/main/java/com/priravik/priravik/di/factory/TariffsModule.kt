/*
 * Creates the tariffs presenter, taking the view from the module's constructor and the API and
 * interactors from the caller.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.api.ApiService
import com.priravik.priravik.feature.tariffs.TariffsPresenter
import com.priravik.priravik.feature.tariffs.TariffsPresenterImpl
import com.priravik.priravik.feature.tariffs.TariffsView
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.PaymentInteractor
import com.priravik.priravik.interactor.TariffInteractor

class TariffsModule(private val tariffsView: TariffsView) {

    /**
     * No view parameter is taken here, so the presenter always gets the TariffsView given to the
     * module.
     */
    fun createTariffsPresenter(
        api: ApiService,
        authInteractor: AuthInteractor,
        tariffsInteractor: TariffInteractor,
        paymentsInteractor: PaymentInteractor
    ) : TariffsPresenter {
        // The view goes last and the other arguments follow the parameter order, all positionally.
        return TariffsPresenterImpl(
            api,
            authInteractor,
            tariffsInteractor,
            paymentsInteractor,
            tariffsView
        )
    }

}
