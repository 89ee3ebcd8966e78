/*
 * Marks the order CANCELLED on the view, then calls showSnack with no text argument.
 */
package com.priravik.priravik.feature.main.order

internal suspend fun makeOrderCancel(view: OrderView2) {
  view.onChangeOrderState(OrderState.CANCELLED)
  view.showSnack()
}
