/*
 * Confirm-dialog runnable that relaunches the handler's action on the view, in the presenter's
 * scope.
 */
package com.priravik.priravik.feature.main.order

internal class MakeOrderRetryRunnable(
    val handler: MakeOrderResponseHandler
): Runnable {

    override fun run() {
        with(handler.coroutine.presenter) {
            launchWithView(scope) { MakeOrderViewInvoker(this@MakeOrderRetryRunnable)(it) }
        }
    }

}
