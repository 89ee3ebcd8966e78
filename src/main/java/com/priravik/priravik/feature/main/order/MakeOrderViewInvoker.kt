/*
 * Runs the action stored in the retry's handler against the given view.
 */
package com.priravik.priravik.feature.main.order

internal class MakeOrderViewInvoker(private val retry: MakeOrderRetryRunnable) {

    suspend operator fun invoke(view: OrderView2) {
        retry.handler.action(view)
    }

}
