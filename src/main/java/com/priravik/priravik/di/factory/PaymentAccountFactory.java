/*
 * Builds a ReplenishAccountPresenter by calling the ReplenishObserver module with a
 * PaymentInteractor and a ReplenishAccountView. get() resolves the interactor first and the view
 * second, then calls the static provideInstance, which rejects a null presenter. The view
 * supplier's type is the one AccountProviderFactory returns from the same module type, so one
 * ReplenishObserver can supply both the view and the presenter.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.interactor.PaymentInteractor;
import com.priravik.priravik.feature.payments.account.replenish.ReplenishAccountPresenter;
import com.priravik.priravik.feature.payments.account.replenish.ReplenishAccountView;
import dagger.internal.Preconditions;

public final class PaymentAccountFactory implements javax.inject.Provider {
    private final ReplenishObserver moduleProvider;
    private final javax.inject.Provider<PaymentInteractor> paymentInteractorProvider;
    /**
     * Read on every get(), so this supplier decides whether each presenter gets the same view.
     */
    private final javax.inject.Provider<ReplenishAccountView> replenishAccountViewProvider;

    public PaymentAccountFactory(ReplenishObserver paymentAccountModule, javax.inject.Provider<PaymentInteractor> paymentInteractorProvider, javax.inject.Provider<ReplenishAccountView> replenishAccountViewProvider) {
        this.moduleProvider = paymentAccountModule;
        this.paymentInteractorProvider = paymentInteractorProvider;
        this.replenishAccountViewProvider = replenishAccountViewProvider;
    }

    public static PaymentAccountFactory create(ReplenishObserver paymentAccountModule, javax.inject.Provider<PaymentInteractor> paymentInteractorProvider, javax.inject.Provider<ReplenishAccountView> replenishAccountViewProvider) {
        return new PaymentAccountFactory(paymentAccountModule, paymentInteractorProvider, replenishAccountViewProvider);
    }

    public static ReplenishAccountPresenter provideInstance(ReplenishObserver paymentAccountModule, PaymentInteractor paymentInteractor, ReplenishAccountView replenishAccountView) {
        // checkNotNullFromProvides throws NullPointerException rather than return a null
        // presenter.
        return Preconditions.checkNotNullFromProvides(paymentAccountModule.provideReplenishAccountPresenter(paymentInteractor, replenishAccountView));
    }

    @Override // javax.inject.Provider
    public ReplenishAccountPresenter get() {
        return provideInstance(this.moduleProvider, this.paymentInteractorProvider.get(), this.replenishAccountViewProvider.get());
    }
}
