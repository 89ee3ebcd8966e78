package com.priravik.priravik.feature.main.order

import com.priravik.priravik.struct.Order
import com.priravik.priravik.struct.status.Status
import kotlin.jvm.internal.Ref

internal class MakeOrderCreatedAction(
    val order: Order,
    val statusRef: Ref.ObjectRef<Status>
) {

    suspend operator fun invoke(view: OrderView2) {
        // statusRef.element is read when invoked, so later writes to the ref are seen.
        view.onChangeOrderState(OrderState.CREATED, order, statusRef.element)
    }

}
