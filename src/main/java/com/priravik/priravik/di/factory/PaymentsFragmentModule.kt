/*
 * Keeps the payments panel view as a public val, exposed through its generated getView(), and
 * builds a new PaymentsPanelPresenterImpl on each createPaymentsPanelPresenter call from the
 * payment interactor, network manager and view argument.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.feature.receivers.NetworkManager
import com.priravik.priravik.interactor.PaymentInteractor
import com.priravik.priravik.payments.panel.PaymentsPanelPresenter
import com.priravik.priravik.payments.panel.PaymentsPanelPresenterImpl
import com.priravik.priravik.payments.panel.PaymentsPanelView

class PaymentsFragmentModule(val view: PaymentsPanelView) {

    fun createPaymentsPanelPresenter(
        paymentsInteractor: PaymentInteractor,
        networkManager: NetworkManager,
        view: PaymentsPanelView
    ): PaymentsPanelPresenter = PaymentsPanelPresenterImpl(paymentsInteractor, networkManager, view)
}
