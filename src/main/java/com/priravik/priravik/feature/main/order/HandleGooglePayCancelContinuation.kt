/*
 * Switches the order view to the CANCELLED state and does nothing else.
 */
package com.priravik.priravik.feature.main.order

internal suspend fun handleGooglePayCancel(view: OrderView2) {
  view.onChangeOrderState(OrderState.CANCELLED)
}
