/*
 * Keeps the favorites screen's view and wraps six inputs into a FavoritesPresenterImpl.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.feature.main.favorites.FavoritesPresenter
import com.priravik.priravik.feature.main.favorites.FavoritesPresenterImpl
import com.priravik.priravik.feature.main.favorites.FavoritesView
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.FavoritesInteractor
import com.priravik.priravik.interactor.OrderInteractor

/**
 * Because view is a public val, Kotlin generates getView(), which FavoritesViewFactory calls to
 * supply the stored view.
 */
class FavoritesModule(val view: FavoritesView) {

    /**
     * The presenter gets the view parameter, not the stored property. The two are the same object
     * only if the caller passes the stored view.
     */
    fun provideFavoritesPresenter(
        memoryCache: TagStorage,
        favoritesInteractor: FavoritesInteractor,
        authInteractor: AuthInteractor,
        orderInteractor: OrderInteractor,
        suggestAddressInteractor: com.priravik.priravik.interactor.FavoritesView,
        view: FavoritesView
    ): FavoritesPresenter = FavoritesPresenterImpl(
        memoryCache, favoritesInteractor, authInteractor, orderInteractor, suggestAddressInteractor, view
    )
}
