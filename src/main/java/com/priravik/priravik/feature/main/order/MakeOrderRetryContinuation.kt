/*
 * Tracks order error -1, then cancels the order through presenter.withView.
 */
package com.priravik.priravik.feature.main.order

internal suspend fun makeOrderRetry(presenter: OrderPresenterImpl) {
  presenter.orderAnalytics.trackOrderError(-1)
  presenter.withView {
    makeOrderCancel(this)
  }
}
