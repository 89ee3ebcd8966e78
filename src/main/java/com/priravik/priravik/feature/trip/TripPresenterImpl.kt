package com.priravik.priravik.feature.trip

import com.priravik.priravik.account.PictureCache
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.interactor.AuctionInteractor
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.CallContactsInteractor
import com.priravik.priravik.interactor.FavoritesInteractor
import com.priravik.priravik.interactor.FeedbackInteractor
import com.priravik.priravik.interactor.GeoInteractor
import com.priravik.priravik.interactor.PaymentInteractor
import com.priravik.priravik.interactor.TariffInteractor
import com.priravik.priravik.interactor.TripsInteractor
import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.SuccessDoubleMessageResponse
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.TrackOrder
import com.priravik.priravik.struct.config.AppConfig
import com.priravik.priravik.struct.status.Status
import com.priravik.priravik.util.Intents
import com.priravik.priravik.util.unboxBoolean
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.delay

class TripPresenterImpl(
    private val tripsInteractor: TripsInteractor,
    private val favoritesInteractor: FavoritesInteractor,
    private val paymentsInteractor: PaymentInteractor,
    private val authInteractor: AuthInteractor,
    private val feedbackInteractor: FeedbackInteractor,
    private val auctionInteractor: AuctionInteractor,
    private val callContactsInteractor: CallContactsInteractor,
    private val cityInteractor: GeoInteractor,
    private val pictureCache: PictureCache,
    private val tariffsInteractor: TariffInteractor,
    private val memoryCache: TagStorage,
    tripView: TripView2
) : Presenter<TripView2>(Intents.asReference(tripView), tripView), TripView {


    private class TrackOrderLoader(private val trackOrder: TrackOrder) {
        suspend operator fun invoke(view: TripView2) {
            view.loadTrackOrder(trackOrder)
        }
    }

    private class RemoveFavoriteAction {
        suspend operator fun invoke(view: TripView2) {
            view.updateAddToFavoritesButton(true)
        }
    }

    private class AcceptOfferAction(private val response: SuccessMessageResponse?) {
        suspend operator fun invoke(view: TripView2) {
            // The message is shown whether or not the offer succeeded; a null response shows no
            // map and passes a null message.
            if (response?.success == true) {
                view.showTripMap()
            }
            view.showStatusMessage(response?.message)
        }
    }

    private class CancelTripAction(
        private val status: Status,
        private val presenter: TripPresenterImpl,
        private val keyValue: KeyValue?) {
        suspend operator fun invoke() {
            presenter.withView {
                // A null keyValue falls back to KeyValue("80", ""), so updateTripOption always
                // gets a non-null option; its result goes straight to the popup.
                it.showSuccessPopup(presenter.tripsInteractor
                        .updateTripOption(status.id, status.statusCode, keyValue ?: KeyValue("80", "")))
            }
        }
    }

    private class ResetTrackOrderAction {
        suspend operator fun invoke(view: TripView2) {
            view.loadTrackOrder(null)
        }
    }

    private class BackToCityAction {
        suspend operator fun invoke(view: TripView2) {
            view.setLoading(true)
        }
    }

    private class BackToCityCheckAction(private val city: AppConfig?) {
        suspend operator fun invoke(view: TripView2) {
            // Loading is cleared before the check, so the spinner stops on error too.
            view.setLoading(false)
            // A null config only clears loading: neither progress nor error is shown.
            if (city != null) {
                if (city.success.unboxBoolean()) {
                    view.setProgressVisible(true)
                } else {
                    view.showError()
                }
            }
        }
    }
    class StackTraceExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key),
            CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // The failure is only printed; nothing is rethrown or reported to the view.
            exception.printStackTrace()
        }
    }

    private class BackToCityConfirmAction {
        suspend operator fun invoke(view: TripView2) {
            view.setProgressVisible(true)
        }
    }

    private class AddWaitTimeAction(private val status: Status, private val presenter: TripPresenterImpl) {
        suspend operator fun invoke() {
            presenter.tripsInteractor.repeatTrip(status.id)
        }
    }

    private class Pay2DriverPaidAction(private val response: SuccessMessageResponse) {
        suspend operator fun invoke(view: TripView2) {
            view.showSuccessInfo(response)
        }
    }

    private class OffersUpdatedAction {
        suspend operator fun invoke(view: TripView2) {
            view.showTripMap()
        }
    }

    inner class PrepareFavoriteErrorHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // handleException can run on whatever thread failed, so the button reset is relaunched
            // on the UI context; any failure re-enables the "add" state as false.
            launchWithView(uiContext()) {
                it.updateAddToFavoritesButton(false)
            }
        }

    }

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

    private suspend fun saveDestAddressCoroutine(point: RoutePointResponse) {
        // Without a status nothing runs, not even the loading indicator.
        val sStatus = status ?: return
        val tStatus = sStatus.clone() ?: return

        withView {
            it.setLoading(true)
        }

        // Route index 1 holds the destination point
        if (tStatus.routeEx.size > 1) {
            tStatus.routeEx[1] = point
        } else {
            // With an empty route, the point lands at index 0, not 1.
            tStatus.routeEx.add(point)
        }

        tripsInteractor.updateTrip(tStatus, tariffsInteractor.getTariff(tStatus.tariffs))

        tripsInteractor.createOrder(
            tStatus.toRequestMap(paymentsInteractor.getPaymentMethod(tStatus.account, tStatus.paymentType))
        )
        tripsInteractor.getTrip(tStatus.id, true)

        withView {
            SaveDestAddressFinished()
        }
    }

    private suspend fun sendReviewCoroutine(status: Status, positive: Boolean) {
        val result = tripsInteractor.reviewTrip(status.id, positive)
        // A null result counts as failure and shows a null message.
        if (result != null && result.success) {
            withView {
                it.setLoading(false)
                // Once ReviewedPanel is shown, the buttons keep their state.
                if (shownPanels.contains("ReviewedPanel").not()) {
                    it.setButtonsEnabled(positive)
                }
            }
        } else {
            withView {
                it.setLoading(false)
                it.showStatusMessage(result?.message)
            }
        }
    }

    private fun declineOfferCoroutine(view: TripView2, response: SuccessMessageResponse?) {
        if (response != null && response.success) {
            view.showTripMap()
        }
        // The message is shown on failure too; a null response passes null.
        view.showStatusMessage(response?.message)
    }

    private fun editTripLoadingCoroutine(view: TripView2) {
        // Only turns loading on; editTripResultCoroutine turns it off again.
        view.setLoading(true)
    }

    private fun editTripResultCoroutine(view: TripView2, config: AppConfig?) {
        view.setLoading(false)
        // A null config only clears loading and shows no error.
        if (config != null) {
            if (config.success.unboxBoolean()) {
                view.hideTripMenu()
            } else {
                view.showError()
            }
        }
    }

    private fun editTripSuccessCoroutine(view: TripView2) {
        // Unlike editTripResultCoroutine, this leaves the loading state as it is.
        view.hideTripMenu()
    }

    private fun expireOfferCoroutine(view: TripView2) {
        // Same view change as a successful decline, but no message is shown.
        view.showTripMap()
    }

    private fun handleTripCoroutine(view: TripView2) {
        // Uses hideLoading rather than setLoading(false) as the other handlers do.
        view.hideLoading()
    }

    private fun sendReceiptCoroutine(view: TripView2, response: SuccessDoubleMessageResponse, isRepeat: Boolean) {
        // Passes response and isRepeat straight through; the view decides how to show them.
        view.showDoubleSuccess(response, isRepeat)
    }

    private fun setServicesCoroutine(view: TripView2) {
        // Only turns loading on; nothing here turns it off.
        view.setLoading(true)
    }
}
