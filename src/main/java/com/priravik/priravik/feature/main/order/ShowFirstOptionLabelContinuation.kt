/*
 * Shows the first invalid option's min/max error. An empty list shows nothing, and a null context
 * throws.
 */
package com.priravik.priravik.feature.main.order

internal suspend fun showFirstOptionLabel(presenter: OrderPresenterImpl, view: OrderView2) {
  presenter.orderInteractor.invalidOptions.firstOrNull()?.let {
    view.showSnack(it.getMinMaxError(presenter.context!!))
  }
}
