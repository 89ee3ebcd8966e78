/*
 * Shows the enter_valid_phone string in a snack. Without a context, null is passed instead.
 */
package com.priravik.priravik.feature.main.order

import com.priravik.base.R

internal suspend fun invalidPhoneMsg(presenter: OrderPresenterImpl, view: OrderView2) {
  view.showSnack(presenter.context?.getString(R.string.enter_valid_phone))
}
