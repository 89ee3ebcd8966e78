package com.priravik.priravik.interactor

/**
 * Contract driven by a presenter; the two location calls suspend, so call them from a coroutine.
 */
interface FavoritesView {
    fun setPresenter(favoritesPresenter: CityInteractorListener)

    suspend fun saveLocationSelectedSuggestAddress()

    suspend fun fetchLocationAndCheckSuggestAddress(strict: Boolean)

    fun show()

    fun hide()

    fun showError()
}
