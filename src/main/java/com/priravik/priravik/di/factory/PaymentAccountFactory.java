package com.priravik.priravik.di.factory;

import com.priravik.priravik.interactor.PaymentInteractor;
import com.priravik.priravik.feature.payments.account.replenish.ReplenishAccountPresenter;
import com.priravik.priravik.feature.payments.account.replenish.ReplenishAccountView;
import d.a.b_2;

/**
 * Supplies the ReplenishAccountPresenter. The view it needs arrives through its own supplier
 * rather than being taken from the module here.
 */
public final class PaymentAccountFactory implements e.a.a {
    private final PaymentAccountModule moduleProvider;
    private final e.a.a<PaymentInteractor> paymentInteractorProvider;
    private final e.a.a<ReplenishAccountView> replenishAccountViewProvider;

    public PaymentAccountFactory(PaymentAccountModule paymentAccountModule, e.a.a<PaymentInteractor> paymentInteractorProvider, e.a.a<ReplenishAccountView> replenishAccountViewProvider) {
        this.moduleProvider = paymentAccountModule;
        this.paymentInteractorProvider = paymentInteractorProvider;
        this.replenishAccountViewProvider = replenishAccountViewProvider;
    }

    public static PaymentAccountFactory create(PaymentAccountModule paymentAccountModule, e.a.a<PaymentInteractor> paymentInteractorProvider, e.a.a<ReplenishAccountView> replenishAccountViewProvider) {
        return new PaymentAccountFactory(paymentAccountModule, paymentInteractorProvider, replenishAccountViewProvider);
    }

    public static ReplenishAccountPresenter provideInstance(PaymentAccountModule paymentAccountModule, PaymentInteractor paymentInteractor, ReplenishAccountView replenishAccountView) {
        return b_2.c(paymentAccountModule.provideReplenishAccountPresenter(paymentInteractor, replenishAccountView));
    }

    @Override // e.a.a
    public ReplenishAccountPresenter get() {
        // The interactor is resolved before the view. If either supplier throws,
        // provideReplenishAccountPresenter is never called.
        return provideInstance(this.moduleProvider, this.paymentInteractorProvider.get(), this.replenishAccountViewProvider.get());
    }
}
