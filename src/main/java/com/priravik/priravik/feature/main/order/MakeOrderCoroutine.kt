package com.priravik.priravik.feature.main.order

import com.priravik.priravik.interactor.OrderError
import com.priravik.priravik.struct.Order

/**
 * Route errors stop here; only OrderError.OK reaches makeOrder below.
 */
suspend fun OrderPresenterImpl.makeOrderCoroutine() {
    val highlighter = MakeOrderMeetPointHighlighter(this)
    val error = orderInteractor.route()
    if (error != OrderError.OK) {
        when (error) {
            OrderError.NEED_TO_PAY -> {
                // A missing payment method counts as "Cash". Only "GooglePay" opens the country
                // loader. Other types show nothing.
                val type = orderInteractor.order.paymentMethod?.displayType ?: "Cash"
                if (type == "GooglePay") {
                    withView(MakeOrderCountryLoader(this, type))
                }
            }
            OrderError.POINT_EMPTY -> {
                orderInteractor.pointMetaPair?.let {
                    // Index 0 gets the departure message and 1 the destination message. Any other
                    // index resets.
                    when (it.first) {
                        0 -> withView(MakeOrderDepartureMessage(this, it))
                        1 -> withView(MakeOrderDestinationMessage(this, it))
                        else -> withView(MakeOrderResetAction())
                    }
                }
            }

            OrderError.POINT_COMMENT_EMPTY -> withView(MakeOrderViewAction(highlighter))
            OrderError.TARIFF_NOT_SET -> withView(SelectTariffMsgContinuation(this))
            OrderError.OTHER_PHONE_INVALID -> withView(InvalidPhoneMsgContinuation(this))
            OrderError.ORDER_COMMENT_EMPTY -> withView(ShowErrorCode101Continuation())
            OrderError.SUGGEST_OPTION -> withView(ShowErrorCode108Continuation())
            OrderError.REQUIRED_OPTION -> withView(ShowFirstOptionMessageContinuation(this))
            OrderError.INVALID_VALUE_OPTIONS -> withView(ShowFirstOptionLabelContinuation(this))
            else -> {
            }
        }
        // Every non-OK error is reported, including those with no view action, and nothing is
        // sent.
        orderAnalytics.reportError(error.error)
        return
    }
    withView(MakeOrderCreatingAction())
    val response = orderInteractor.makeOrder(error)
    if (response?.isSuccess == true) {
        val orderId = response.orderId
        val status = orderId?.let { tripsInteractor.getTrip(orderId.toLong(), true) }
        // The copy is taken before clearOrder() runs, so the created action still carries the
        // order.
        val order: Order = orderInteractor.order.clone()
        // With no orderId the copy gets -1 and no trip lookup runs, so status is null.
        order.orderId = orderId?.toLong() ?: -1
        orderInteractor.clearOrder()
        suggestAddressInteractor.clear()
        withView(MakeOrderCreatedAction(order, status))
    } else {
        // A null or failed response is reported as -1.
        orderAnalytics.reportError((-1))
        withView(MakeOrderResponseHandler(response, highlighter))
    }
}
