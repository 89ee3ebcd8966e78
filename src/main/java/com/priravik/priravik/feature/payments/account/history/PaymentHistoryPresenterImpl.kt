/*
 * Loads account movements for a payment method through the interactor inside launchWithView on the
 * presenter's scope. It passes the result, which may be null, straight to the view's
 * showAccountMovements.
 */
package com.priravik.priravik.feature.payments.account.history

import com.priravik.priravik.interactor.PaymentInteractor
import com.priravik.priravik.util.asReference
import com.priravik.priravik.base.Presenter

class PaymentHistoryPresenterImpl(
    private var paymentsInteractor: PaymentInteractor,
    view: PaymentHistoryView
) : Presenter<PaymentHistoryView>(asReference(view), view), PaymentHistoryPresenter {

    override fun getAccountMovements(paymentMethodId: Int) {
        launchWithView(scope) {
            showAccountMovements(paymentsInteractor.getAccountMovements(paymentMethodId))
        }
    }

}
