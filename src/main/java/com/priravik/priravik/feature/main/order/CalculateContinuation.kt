/*
 * Passes true, then false, to the view's setButtonsEnabled and does nothing else.
 */
package com.priravik.priravik.feature.main.order

internal suspend fun calculate(view: OrderView2) {
  view.setButtonsEnabled(true, false)
}
