/*
 * Loads cancel reasons for a trip when the view attaches, then decides which header, if any, to
 * show. attach reads the trip id, fetches the reasons on Dispatchers.IO and stores the order id,
 * then calls updateHeaderContent, which fetches the status and track order for the same trip. An
 * add-destination prompt wins over the speed-up offer, and when neither header is shown the
 * speed-up part is hidden. tripId and orderId are set in attach, so the load methods see -1 and
 * null until it runs.
 */
package com.priravik.priravik.feature.trip.cancel

import android.content.Context
import android.os.Bundle
import com.priravik.base.R
import com.priravik.priravik.interactor.CancelReasonsInteractor
import com.priravik.priravik.feature.trip.cancel.HeaderAction.AddDestinationPoint
import com.priravik.priravik.feature.trip.cancel.HeaderAction.IncreasePrice
import com.priravik.priravik.struct.TrackOrder
import com.priravik.priravik.struct.status.Status
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.util.Intents
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CancelReasonsPresenterImpl(
    private val context: Context,
    private val cancelReasonsInteractor: CancelReasonsInteractor,
    cancelReasonsView: CancelReasonsView
) : Presenter<CancelReasonsView>(
    Intents.asReference(cancelReasonsView),
    cancelReasonsView
), CancelReasonsPresenter {

    /**
     * Stays null when the interactor returns no entity, and is passed on to showHeader unchanged.
     */
    private var orderId: String? = null
    private var tripId: Long = -1

    override fun attach(view: CancelReasonsView, bundle: Bundle?) {
        view.showLoading()
        // A null bundle or a missing "extraTripId" both give -1, which is still sent to the
        // interactor.
        tripId = bundle?.getLong("extraTripId", -1) ?: -1L
        launch(Dispatchers.IO) {
            val cancelReasonEntity = cancelReasonsInteractor.getCancelReasons(tripId)
            // Set before updateHeaderContent runs, so the header gets the order id from this same
            // load.
            orderId = cancelReasonEntity?.orderId
            withView {
                updateHeaderContent()
                showCancelReasons(cancelReasonEntity?.reasons)
                hideLoading()
            }
        }
    }

    suspend fun loadTrackOrder(): TrackOrder? {
        return cancelReasonsInteractor.getTrackOrder(tripId)
    }

    override suspend fun loadStatus(): Status? {
        return cancelReasonsInteractor.getOrderStatus(tripId)
    }

    private suspend fun updateHeaderContent() {
        val status = loadStatus()
        val trackOrder = loadTrackOrder()

        // The early return skips both the speed-up check and hideSpeedUp.
        if (status?.isAddEndPointPrompt == true) {
            withView {
                // SERVICE, DAILY_ESSENTIAL and DELIVERY get the "search faster" title, while any
                // other code or a null track order gets "go faster"; trickyData is the trip id
                // here.
                showHeader(
                    orderId,
                    when(trackOrder?.categoryCode) {
                        "SERVICE", "DAILY_ESSENTIAL", "DELIVERY" -> context.getString(R.string.canSearchFaster)
                        else -> context.getString(R.string.canGoFaster)
                    },
                    context.getString(R.string.addDestinationPointSubtitle),
                    context.getString(R.string.specify),
                    AddDestinationPoint,
                    tripId
                )
            }
            return
        }

        var isSpeedUpShown = false
        // A null status passes this check, because null != true, but then speedUpDialog is null,
        // so no header is shown.
        if(status?.isAuctionInProgress != true && status?.priceWasIncreased != true) {
            // If several dialogs share this code, only the first is used.
            val speedUpDialog = status?.servicesDialogs?.find { it.dialogCode == "SPEED_UP_SEARCH" }

            if (speedUpDialog != null) {
                isSpeedUpShown = true

                withView {
                    // Here trickyData is the dialog object rather than the trip id.
                    showHeader(
                        orderId,
                        when(trackOrder?.categoryCode) {
                            "SERVICE", "DAILY_ESSENTIAL", "DELIVERY" -> context.getString(R.string.canSearchFaster)
                            else -> context.getString(R.string.canGoFaster)
                        },
                        when(trackOrder?.categoryCode) {
                            "SERVICE", "DAILY_ESSENTIAL" -> context.getString(R.string.orderMoreAttractiveForWorkers)
                            "DELIVERY" -> context.getString(R.string.ordersMoreAttractiveForCouriers)
                            else -> context.getString(R.string.ordersMoreAttractiveForDrivers)
                        },
                        context.getString(R.string.speedUpSearch),
                        IncreasePrice,
                        speedUpDialog
                    )
                }
            }
        }

        // Reached when the status is null, an auction is running, the price was already raised, or
        // there is no SPEED_UP_SEARCH dialog.
        if (!isSpeedUpShown){
            withView {
                hideSpeedUp()
            }
        }
    }
}
