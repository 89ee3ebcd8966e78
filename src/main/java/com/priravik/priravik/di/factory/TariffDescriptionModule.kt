/*
 * Creates the tariff-description presenter and returns it as a TariffSelectionListener.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.api.ApiService
import com.priravik.priravik.feature.tariffs.TariffDescriptionPresenterImpl
import com.priravik.priravik.feature.tariffs.TariffDescriptionView
import com.priravik.priravik.feature.tariffs.TariffSelectionListener
import com.priravik.priravik.interactor.TariffInteractor

class TariffDescriptionModule(val tariffDescriptionView: TariffDescriptionView) {

    fun createTariffDescriptionPresenter(
        tariffsInteractor: TariffInteractor,
        serverApi: ApiService
    ) : TariffSelectionListener {
        // The view comes from the constructor property, so callers supply only the interactor and
        // API service.
        return TariffDescriptionPresenterImpl(
            tariffsInteractor,
            serverApi,
            tariffDescriptionView
        )
    }
}
