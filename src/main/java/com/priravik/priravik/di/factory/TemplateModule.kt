/*
 * Wires the template screen: returns the TemplateMessageView given at construction and builds its
 * TemplateView as a FavoritePresenterImpl from five interactors, a tag storage and a view.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.feature.template.FavoritePresenterImpl
import com.priravik.priravik.feature.template.TemplateMessageView
import com.priravik.priravik.feature.template.TemplateView
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.FavoritesInteractor
import com.priravik.priravik.interactor.GeoInteractor
import com.priravik.priravik.interactor.PaymentInteractor
import com.priravik.priravik.interactor.TariffInteractor

class TemplateModule(private val view: TemplateMessageView) {

    fun provideTemplateMessageView(): TemplateMessageView = view

    /**
     * The constructor takes memoryCache before tariffsInteractor, unlike this parameter list, so
     * any reordering must follow FavoritePresenterImpl's signature. The view passed on is the
     * argument, not the field.
     */
    fun provideTemplateView(
        favoritesInteractor: FavoritesInteractor,
        cityInteractor: GeoInteractor,
        paymentsInteractor: PaymentInteractor,
        authInteractor: AuthInteractor,
        tariffsInteractor: TariffInteractor,
        memoryCache: TagStorage,
        view: TemplateMessageView
    ): TemplateView = FavoritePresenterImpl(
        favoritesInteractor, cityInteractor, paymentsInteractor, authInteractor, memoryCache, tariffsInteractor, view
    )
}
