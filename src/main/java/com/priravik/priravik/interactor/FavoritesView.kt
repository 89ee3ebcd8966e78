package com.priravik.priravik.interactor

/**
 * Contract driven by a presenter; refresh and setLoading suspend, so call them from a coroutine.
 */
interface FavoritesView {
    fun setPresenter(favoritesPresenter: CityInteractorListener)

    suspend fun refresh()

    suspend fun setLoading(loading: Boolean)

    fun show()

    fun hide()

    fun showError()
}
