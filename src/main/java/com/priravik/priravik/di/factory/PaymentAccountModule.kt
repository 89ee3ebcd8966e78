/*
 * Holds the payment-account screen's view and builds its presenter: providePaymentAccountView
 * returns the view given at construction, and each providePaymentAccountPresenter call creates a
 * new PaymentAccountPresenterImpl from the interactor and the view passed in.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.feature.payments.account.PaymentAccountPresenter
import com.priravik.priravik.feature.payments.account.PaymentAccountPresenterImpl
import com.priravik.priravik.feature.payments.account.PaymentAccountView
import com.priravik.priravik.interactor.PaymentInteractor

class PaymentAccountModule(private val view: PaymentAccountView) {

    fun providePaymentAccountView(): PaymentAccountView = view

    fun providePaymentAccountPresenter(paymentsInteractor: PaymentInteractor, view: PaymentAccountView): PaymentAccountPresenter =
        PaymentAccountPresenterImpl(paymentsInteractor, view)
}
