/*
 * Installed as a coroutine context element, it turns any uncaught failure into a new IO coroutine
 * on the presenter that runs makeOrderRetry.
 */
package com.priravik.priravik.feature.main.order

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class MakeOrderExceptionHandler(val presenter: OrderPresenterImpl)
  : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {

  override fun handleException(context: CoroutineContext, exception: Throwable) {
    // The exception and context are ignored, so every failure takes this same path.
    presenter.launch(Dispatchers.IO) {
      makeOrderRetry(presenter)
    }
  }

}
