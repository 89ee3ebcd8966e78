/*
 * Answers both account-screen queries from the payment interactor: a card can be added once the
 * interactor reports it is loaded, and the payment method is the interactor's default, fetched
 * again on every read.
 */
package com.priravik.priravik.feature.payments.account

import com.priravik.priravik.base.Presenter
import com.priravik.priravik.interactor.PaymentInteractor
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.util.asReference

class PaymentAccountPresenterImpl(paymentsInteractor: PaymentInteractor, view: PaymentAccountView) :
    Presenter<PaymentAccountView>(asReference(view), view), PaymentAccountPresenter {
    private val interactor: PaymentInteractor = paymentsInteractor

    override fun canAddCard(): Boolean {
        return interactor.isLoaded()
    }

    override val paymentMethod: PaymentMethod?
        get() = interactor.getDefaultPaymentMethod()
}
