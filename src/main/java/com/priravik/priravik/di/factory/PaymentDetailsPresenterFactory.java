/*
 * Provides the payment-details presenter by routing a PaymentInteractor and a PaymentDetailsView
 * into PaymentDetailsModule.createPaymentDetailsPresenter. That module method constructs a new
 * PaymentDetailsPresenterImpl each time, so every get() yields a distinct presenter. The view
 * comes from its own provider rather than being read from the module directly.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.payments.account.details.PaymentDetailsPresenter;
import com.priravik.priravik.feature.payments.account.details.PaymentDetailsView;
import com.priravik.priravik.interactor.PaymentInteractor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides PaymentDetailsPresenter via PaymentDetailsModule.createPaymentDetailsPresenter.
 */
public final class PaymentDetailsPresenterFactory implements Provider<PaymentDetailsPresenter> {
    private final PaymentDetailsModule module;
    private final Provider<PaymentInteractor> paymentInteractorProvider;
    private final Provider<PaymentDetailsView> paymentDetailsViewProvider;

    public PaymentDetailsPresenterFactory(PaymentDetailsModule module, Provider<PaymentInteractor> paymentInteractorProvider, Provider<PaymentDetailsView> paymentDetailsViewProvider) {
        this.module = module;
        this.paymentInteractorProvider = paymentInteractorProvider;
        this.paymentDetailsViewProvider = paymentDetailsViewProvider;
    }

    public static PaymentDetailsPresenterFactory create(PaymentDetailsModule module, Provider<PaymentInteractor> paymentInteractorProvider, Provider<PaymentDetailsView> paymentDetailsViewProvider) {
        return new PaymentDetailsPresenterFactory(module, paymentInteractorProvider, paymentDetailsViewProvider);
    }

    /**
     * Throws a NullPointerException on a null presenter; with the shown module this cannot occur,
     * since a Kotlin constructor call never yields null.
     */
    public static PaymentDetailsPresenter createPaymentDetailsPresenter(PaymentDetailsModule instance, PaymentInteractor paymentInteractor, PaymentDetailsView paymentDetailsView) {
        return Preconditions.checkNotNullFromProvides(instance.createPaymentDetailsPresenter(paymentInteractor, paymentDetailsView));
    }

    @Override
    public PaymentDetailsPresenter get() {
        // The interactor is fetched first, then the view, and each call queries both providers
        // again.
        return createPaymentDetailsPresenter(module, paymentInteractorProvider.get(), paymentDetailsViewProvider.get());
    }
}
