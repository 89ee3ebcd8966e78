/*
 * Calls the view's inherited onRefresh and does nothing else.
 */
package com.priravik.priravik.feature.main.order

fun OrderView2.selectTariffInnerCoroutine() {
    onRefresh()
}
