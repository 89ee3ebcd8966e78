/*
 * Binds the replenish-account screen's view, fixed at construction, and builds its presenter from
 * a payment interactor.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.feature.payments.account.replenish.ReplenishAccountPresenter
import com.priravik.priravik.feature.payments.account.replenish.ReplenishAccountPresenterImpl
import com.priravik.priravik.feature.payments.account.replenish.ReplenishAccountView
import com.priravik.priravik.interactor.PaymentInteractor

/**
 * The module of the replenish screen.
 */
class ReplenishObserver(private val view: ReplenishAccountView) {

    fun provideReplenishAccountView(): ReplenishAccountView = view

    /**
     * Uses the view parameter, not the stored field, so the caller decides which view the
     * presenter talks to.
     */
    fun provideReplenishAccountPresenter(paymentsInteractor: PaymentInteractor, view: ReplenishAccountView): ReplenishAccountPresenter =
        ReplenishAccountPresenterImpl(paymentsInteractor, view)
}
