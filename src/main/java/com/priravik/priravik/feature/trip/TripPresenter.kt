package com.priravik.priravik.feature.trip

import com.priravik.priravik.interactor.FavoritesInteractor
import com.priravik.priravik.base.Presenter
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.delay

internal class TripPresenterImpl(
        private val favoritesInteractor: FavoritesInteractor
) : Presenter<TripView2>() {

    private suspend fun clickDriverPhotoCoroutine(view: TripView2, photoUrl: String) {
        view.showDriverPhoto(photoUrl, status?.driverName)
    }

    private suspend fun removeTripFromFavoritesCoroutine() {
        withView {
            updateAddToFavoritesButton(true, true)
        }
        // The button is set to its busy state first, and the 500 ms pause keeps that state on
        // screen before the lookup starts.
        delay(500L)
        val template = favoritesInteractor.findTemplate(status)
        // With no stored template there is nothing to remove, so the view is updated as after a
        // removal and no request is sent.
        if (template == null) {
            withView {
                removeFavoriteSuccess(this)
            }
            return
        }
        // A template without an id is sent as 0.
        val ids = arrayListOf(template.id ?: 0)
        val response = favoritesInteractor.removeTemplates(ids)
        // The refresh runs before the view update, so the later findTemplate check can reflect the
        // removal.
        if (response != null && response.isSuccess) {
            favoritesInteractor.refreshTemplates(true)
        }
        withView {
            // A null response counts as a failure, and the message shown may then be null.
            if (response == null || !response.isSuccess) {
                updateAddToFavoritesButton(true)
                showErrorMessage(response?.message)
            } else {
                // The button reflects whether the trip is still stored as a favorite
                updateAddToFavoritesButton(favoritesInteractor.findTemplate(status) != null)
            }
        }
    }

    private suspend fun createFavoriteSuccess(view: TripView2) {
        view.updateAddToFavoritesButton(true, true)
    }

    private suspend fun removeFavoriteSuccess(view: TripView2) {
        view.updateAddToFavoritesButton(true)
    }

    private suspend fun loadingOn(view: TripView2) {
        view.setLoading(true)
    }

    private suspend fun loadingOff(view: TripView2) {
        // Turning loading off also leaves destination address edit mode.
        setDestAddressEditMode(false)
        view.setLoading(false)
    }

    private inner class ClickDriverPhotoExceptionHandler(key: CoroutineExceptionHandler.Key)
        : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            launchWithView(scope, RemoveFavoriteAction())
        }
    }

    private inner class CreateFavoriteExceptionHandler(key: CoroutineExceptionHandler.Key)
        : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            launchWithView(scope) {
                updateAddToFavoritesButton(false)
            }
        }
    }

    private inner class SaveDestAddressExceptionHandler(key: CoroutineExceptionHandler.Key)
        : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            launchWithView(scope) {
                // A failed save must clear loading, or the view stays busy.
                setLoading(false)
            }
        }
    }
}
