/*
 * Checks the current order through the interactor. If a check fails, it may send the view an
 * action for that error, then tracks the error with analytics and stops. Otherwise it shows the
 * creating state and submits the order. On success it reads the trip status, copies the order with
 * its new id, clears the stored order and reports the copy as created. The MakeOrderCoroutine
 * wrapper gives the action classes the presenter, and one highlighter serves both the
 * missing-comment case and the failed-response handler.
 */
package com.priravik.priravik.feature.main.order

import com.priravik.priravik.interactor.OrderError
import com.priravik.priravik.struct.Order

/** The presenter that placing an order works for, as the view actions below read it. */
internal class MakeOrderCoroutine(val presenter: OrderPresenterImpl)

suspend fun OrderPresenterImpl.makeOrderCoroutine() {
    val coroutine = MakeOrderCoroutine(this)
    val highlighter = MakeOrderMeetPointHighlighter(coroutine)
    val error = orderInteractor.checkOrder()
    if (error != OrderError.OK) {
        when (error) {
            OrderError.NEED_TO_PAY -> {
                // A missing payment method or display type counts as "Cash", so only "GooglePay"
                // opens the loader; every other type shows nothing, but the error is still
                // tracked.
                val type = orderInteractor.order.paymentMethod?.displayType ?: "Cash"
                if (type == "GooglePay") {
                    withView { MakeOrderCountryLoader(coroutine, type)(it) }
                }
            }
            OrderError.POINT_EMPTY -> {
                orderInteractor.getPointMetaPair()?.let {
                    // The first value of the pair picks the empty point: 0 shows the departure
                    // message, 1 the destination message, and any other value resets.
                    when (it.first) {
                        0 -> withView { view -> MakeOrderDepartureMessage(coroutine, it)(view) }
                        1 -> withView { view -> MakeOrderDestinationMessage(coroutine, it)(view) }
                        else -> withView { MakeOrderResetAction()(it) }
                    }
                }
            }

            OrderError.POINT_COMMENT_EMPTY -> withView { MakeOrderViewAction(highlighter)(it) }
            OrderError.TARIFF_NOT_SET -> withView { selectTariffMsg(this@makeOrderCoroutine, it) }
            OrderError.OTHER_PHONE_INVALID -> withView { invalidPhoneMsg(this@makeOrderCoroutine, it) }
            OrderError.ORDER_COMMENT_EMPTY -> withView { showErrorCode101(it) }
            OrderError.SUGGEST_OPTION -> withView { showErrorCode108(it) }
            OrderError.REQUIRED_OPTION -> withView { showFirstOptionMessage(this@makeOrderCoroutine, it) }
            OrderError.INVALID_VALUE_OPTIONS -> withView { showFirstOptionLabel(this@makeOrderCoroutine, it) }
            else -> {
            }
        }
        orderAnalytics.trackOrderError(error.error)
        return
    }
    withView { MakeOrderCreatingAction()(it) }
    /**
     * At this point error is always OrderError.OK.
     */
    val response = orderInteractor.makeOrder(error)
    if (response?.success == true) {
        val orderId = response.orderId
        // Status stays null when the response has no order id.
        val status = orderId?.let { tripsInteractor.getTrip(orderId.toLong(), true) }
        // The copy is taken before clearOrder runs, so the view still gets the order's data; its
        // id is -1 when the response gave none.
        val order: Order = orderInteractor.order.clone()
        order.orderId = orderId?.toLong() ?: -1
        orderInteractor.clearOrder()
        suggestAddressInteractor.showError()
        withView { MakeOrderCreatedAction(order, status)(it) }
    } else {
        // A null response or a false success flag is tracked as error -1.
        orderAnalytics.trackOrderError((-1))
        withView { MakeOrderResponseHandler(coroutine, response, highlighter)(it) }
    }
}
