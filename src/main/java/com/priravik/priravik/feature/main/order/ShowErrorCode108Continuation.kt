/*
 * Asks the view to show its dialog for code 108.
 */
package com.priravik.priravik.feature.main.order

internal suspend fun showErrorCode108(view: OrderView2) {
  view.showDialog(108)
}
