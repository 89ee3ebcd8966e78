/*
 * Wraps a receiver lambda on the order view as a suspending action.
 */
package com.priravik.priravik.feature.main.order

internal class MakeOrderViewAction(val action: OrderView2.() -> Unit) {

    suspend operator fun invoke(view: OrderView2) {
        action.invoke(view)
    }

}
