/*
 * Holds the payment-details view as a public val, whose generated getView()
 * PaymentDetailsViewFactory reads, and builds a new PaymentDetailsPresenterImpl on every
 * createPaymentDetailsPresenter call from the interactor and view passed in.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.feature.payments.account.details.PaymentDetailsPresenter
import com.priravik.priravik.feature.payments.account.details.PaymentDetailsPresenterImpl
import com.priravik.priravik.feature.payments.account.details.PaymentDetailsView
import com.priravik.priravik.interactor.PaymentInteractor

class PaymentDetailsModule(val view: PaymentDetailsView) {

    fun createPaymentDetailsPresenter(paymentsInteractor: PaymentInteractor, view: PaymentDetailsView): PaymentDetailsPresenter =
        PaymentDetailsPresenterImpl(paymentsInteractor, view)
}
