/*
 * Forwards each screen request to PaymentInteractor inside launchWithView on uiContext() and hands
 * the result to the matching view method. The view is passed both directly and wrapped by
 * Intents.asReference.
 */
package com.priravik.priravik.feature.payments.account.replenish

import com.priravik.priravik.interactor.PaymentInteractor
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.util.Intents

class ReplenishAccountPresenterImpl(
        private val paymentsInteractor: PaymentInteractor,
        view: ReplenishAccountView
) : Presenter<ReplenishAccountView>(Intents.asReference(view), view), ReplenishAccountPresenter {

    override fun getReplenishmentInfo() {
        launchWithView(uiContext()) {
            showReplenishmentInfo(paymentsInteractor.getReplenishmentInfo())
        }
    }

    /**
     * Sum and guid are passed through unchanged; the fragment creates a new guid for each click.
     */
    override fun acquiringAddPay(sum: String, guid: String) {
        launchWithView(uiContext()) {
            showAcquiringResult(paymentsInteractor.acquiringAddPay(sum, guid))
        }
    }

}
