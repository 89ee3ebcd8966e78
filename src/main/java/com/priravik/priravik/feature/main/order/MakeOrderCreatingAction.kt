/*
 * Switches the order view into the creating state, with no order attached.
 */
package com.priravik.priravik.feature.main.order

internal class MakeOrderCreatingAction {

    suspend operator fun invoke(view: OrderView2) {
        view.onChangeOrderState(OrderState.CREATING)
    }

}
