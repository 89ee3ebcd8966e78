package com.priravik.priravik.feature.trip

import com.priravik.priravik.interactor.TripsInteractor
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.TrackOrder
import com.priravik.priravik.struct.config.AppConfig
import com.priravik.priravik.struct.status.Status
import com.priravik.priravik.util.unboxBoolean
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class TripPresenterImpl(private val tripsInteractor: TripsInteractor) : Presenter<TripView2>() {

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
}
