/*
 * Clears the order form on the view it is invoked with.
 */
package com.priravik.priravik.feature.main.order

internal class MakeOrderResetAction {

    suspend operator fun invoke(view: OrderView2) {
        view.clearOrderForm()
    }

}
