/*
 * Supplies the additional-options screen with its presenter: the module holds the screen's view,
 * and each provideAdditionalOptionsPresenter call builds a new AdditionalOptionsPresenterImpl from
 * the seven dependencies passed in.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.api.ApiService
import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.feature.options.additional.AdditionalOptionsPresenter
import com.priravik.priravik.feature.options.additional.AdditionalOptionsPresenterImpl
import com.priravik.priravik.feature.options.additional.AdditionalOptionsView
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.GeoInteractor
import com.priravik.priravik.interactor.TariffInteractor
import com.priravik.priravik.interactor.TripDetailsInteractor

/**
 * The view is a public val, so Kotlin generates getView(), which OptionsViewModule calls to make
 * the view injectable.
 */
class OptionsModule(val view: AdditionalOptionsView) {

    /**
     * Arguments are passed through in the same order, and the presenter receives the view
     * parameter rather than this module's field.
     */
    fun provideAdditionalOptionsPresenter(
        serverApi: ApiService,
        authInteractor: AuthInteractor,
        tariffsInteractor: TariffInteractor,
        cityInteractor: GeoInteractor,
        memoryCache: TagStorage,
        tripDetailsInteractor: TripDetailsInteractor,
        view: AdditionalOptionsView
    ): AdditionalOptionsPresenter = AdditionalOptionsPresenterImpl(
        serverApi, authInteractor, tariffsInteractor, cityInteractor, memoryCache, tripDetailsInteractor, view
    )
}
