/*
 * Shows the required text of the first selected option, or nothing when none are selected.
 */
package com.priravik.priravik.feature.main.order

internal suspend fun showFirstOptionMessage(presenter: OrderPresenterImpl, view: OrderView2) {
  presenter.orderInteractor.selectedOptions.firstOrNull()?.let {
    view.showSnack(it.required)
  }
}
