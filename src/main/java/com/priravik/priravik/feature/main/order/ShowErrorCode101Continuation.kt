/*
 * Asks the view to show its dialog for code 101.
 */
package com.priravik.priravik.feature.main.order

internal suspend fun showErrorCode101(view: OrderView2) {
  view.showDialog(101)
}
