/*
 * Forwards straight to the view's onRetry and touches no presenter state.
 */
package com.priravik.priravik.feature.main.order

internal suspend fun loadTariffs(view: OrderView2) {
  view.onRetry()
}
