/*
 * Puts the order view into the creating state first, then shows the presenter's current country
 * together with the given text.
 */
package com.priravik.priravik.feature.main.order

internal class MakeOrderCountryLoader(val coroutine: MakeOrderCoroutine, val text: String) {

    suspend operator fun invoke(view: OrderView2) {
        view.onChangeOrderState(OrderState.CREATING)
        val currentCountry = coroutine.presenter.getCurrentCountry()
        view.showCountry(text, currentCountry)
    }
}
