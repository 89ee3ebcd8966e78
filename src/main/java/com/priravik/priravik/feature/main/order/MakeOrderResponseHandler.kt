/*
 * Marks the order view cancelled, then reacts to the error code of the response.
 */
package com.priravik.priravik.feature.main.order

import com.priravik.base.R
import com.priravik.priravik.struct.MakeOrderResponse

internal class MakeOrderResponseHandler(
    val coroutine: MakeOrderCoroutine,
    val response: MakeOrderResponse?,
    val action: (OrderView2) -> Unit
) {

    suspend operator fun invoke(view: OrderView2) {
        view.onChangeOrderState(OrderState.CANCELLED)
        // The code NoMeetPoint opens a confirm dialog whose runnable later runs this handler's
        // action. Any other code, or a null response, only shows the response message as a snack.
        when (response?.error?.code) {
            "NoMeetPoint" -> {
                view.showConfirmDialog(response?.message.orEmpty(),
 coroutine.presenter.getString(R.string.specify), MakeOrderRetryRunnable(this))
            }
            else -> {
                view.showSnack(response?.message)
            }
        }
    }

}
