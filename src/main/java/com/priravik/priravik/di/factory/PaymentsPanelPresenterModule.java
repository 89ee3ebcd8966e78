/*
 * Produces a PaymentsPanelPresenter for injection by passing a payment interactor, a network
 * manager and the panel view into PaymentsFragmentModule.createPaymentsPanelPresenter. It keeps
 * the module and three providers. The shown module constructs a PaymentsPanelPresenterImpl per
 * call, so each get() returns a new presenter.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.receivers.NetworkManager;
import com.priravik.priravik.interactor.PaymentInteractor;
import com.priravik.priravik.payments.panel.PaymentsPanelPresenter;
import com.priravik.priravik.payments.panel.PaymentsPanelView;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides PaymentsPanelPresenter via PaymentsFragmentModule.createPaymentsPanelPresenter.
 */
public final class PaymentsPanelPresenterModule implements Provider<PaymentsPanelPresenter> {
    private final PaymentsFragmentModule module;
    private final Provider<PaymentInteractor> paymentInteractorProvider;
    private final Provider<NetworkManager> networkManagerProvider;
    private final Provider<PaymentsPanelView> paymentsPanelViewProvider;

    public PaymentsPanelPresenterModule(PaymentsFragmentModule module, Provider<PaymentInteractor> paymentInteractorProvider, Provider<NetworkManager> networkManagerProvider, Provider<PaymentsPanelView> paymentsPanelViewProvider) {
        this.module = module;
        this.paymentInteractorProvider = paymentInteractorProvider;
        this.networkManagerProvider = networkManagerProvider;
        this.paymentsPanelViewProvider = paymentsPanelViewProvider;
    }

    /**
     * Mirrors the constructor; this class adds no caching or scoping of its own.
     */
    public static PaymentsPanelPresenterModule create(PaymentsFragmentModule module, Provider<PaymentInteractor> paymentInteractorProvider, Provider<NetworkManager> networkManagerProvider, Provider<PaymentsPanelView> paymentsPanelViewProvider) {
        return new PaymentsPanelPresenterModule(module, paymentInteractorProvider, networkManagerProvider, paymentsPanelViewProvider);
    }

    /**
     * A null presenter raises a NullPointerException here instead of reaching the injection site;
     * the shown module never returns null.
     */
    public static PaymentsPanelPresenter createPaymentsPanelPresenter(PaymentsFragmentModule instance, PaymentInteractor paymentInteractor, NetworkManager networkManager, PaymentsPanelView paymentsPanelView) {
        return Preconditions.checkNotNullFromProvides(instance.createPaymentsPanelPresenter(paymentInteractor, networkManager, paymentsPanelView));
    }

    @Override
    public PaymentsPanelPresenter get() {
        // Providers are read in the order interactor, network manager, view; if one throws, no
        // presenter is built.
        return createPaymentsPanelPresenter(module, paymentInteractorProvider.get(), networkManagerProvider.get(), paymentsPanelViewProvider.get());
    }
}
