package com.priravik.priravik.feature.trip

import com.priravik.priravik.struct.RoutePointResponse

internal suspend fun TripPresenterImpl.saveDestAddressCoroutine(point: RoutePointResponse) {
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
