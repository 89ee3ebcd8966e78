/*
 * Moves the order view to the created state, passing along the order and its status, which may be
 * null.
 */
package com.priravik.priravik.feature.main.order

import com.priravik.priravik.struct.Order
import com.priravik.priravik.struct.status.Status
import kotlin.jvm.internal.Ref

internal class MakeOrderCreatedAction(
    val order: Order,
    val status: Status?
) {

    suspend operator fun invoke(view: OrderView2) {
        view.onChangeOrderState(OrderState.CREATED, order, status)

    }

}
