/*
 * Turns the PaymentHistoryFragment passed to the constructor into the PaymentHistoryView binding.
 * The payment-history presenter is built from that view and the payment interactor.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.interactor.PaymentInteractor
import com.priravik.priravik.feature.payments.account.history.PaymentHistoryFragment
import com.priravik.priravik.feature.payments.account.history.PaymentHistoryPresenter
import com.priravik.priravik.feature.payments.account.history.PaymentHistoryPresenterImpl
import com.priravik.priravik.feature.payments.account.history.PaymentHistoryView
import dagger.Module
import dagger.Provides

@Module
class PaymentHistoryModule(
    paymentHistoryFragment: PaymentHistoryFragment
) {
    @get:Provides @get:FactoryScope
    val paymentHistoryView: PaymentHistoryView = paymentHistoryFragment

    /**
     * Created once per FactoryScope component, so repeated injections in that component share one
     * presenter and its view.
     */
    @FactoryScope
    @Provides
    fun createPaymentHistoryPresenter(
        paymentsInteractor: PaymentInteractor,
        view: PaymentHistoryView
    ): PaymentHistoryPresenter = PaymentHistoryPresenterImpl(paymentsInteractor, view)
}
