/*
 * Builds the tariffs panel presenter for a TariffsBottomSheet, which is exposed to callers as a
 * TariffsPanelView.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.api.ApiService
import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.feature.tariffs.panel.TariffsBottomSheet
import com.priravik.priravik.feature.tariffs.panel.TariffsPanelPresenter
import com.priravik.priravik.feature.tariffs.panel.TariffsPanelPresenterImpl
import com.priravik.priravik.feature.tariffs.panel.TariffsPanelView
import com.priravik.priravik.interactor.TariffInteractor

class TariffsListModule(private val tariffsView: TariffsBottomSheet) {

    /**
     * A getter over the private bottom sheet, returning the same object on each read.
     */
    val view: TariffsPanelView
        get() = tariffsView

    /**
     * The tariffsView parameter shadows the property, so inside this method the parameter is the
     * one passed to the presenter.
     */
    fun createTariffsListPresenter(
        tariffsInteractor: TariffInteractor,
        memoryCache: TagStorage,
        api: ApiService,
        tariffsView: TariffsPanelView
    ) : TariffsPanelPresenter {
        return TariffsPanelPresenterImpl(
            tariffsInteractor,
            memoryCache,
            api,
            tariffsView
        )
    }
}
