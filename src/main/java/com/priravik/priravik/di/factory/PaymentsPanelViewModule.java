/*
 * Makes the view held by PaymentsFragmentModule injectable: get() and the static getView read the
 * module's view property, which is fixed at construction. Every call therefore returns that same
 * view after Dagger's null check.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.payments.panel.PaymentsPanelView;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides PaymentsPanelView via PaymentsFragmentModule.getView.
 */
public final class PaymentsPanelViewModule implements Provider<PaymentsPanelView> {
    private final PaymentsFragmentModule module;

    public PaymentsPanelViewModule(PaymentsFragmentModule module) {
        this.module = module;
    }

    public static PaymentsPanelViewModule create(PaymentsFragmentModule module) {
        return new PaymentsPanelViewModule(module);
    }

    public static PaymentsPanelView getView(PaymentsFragmentModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.getView());
    }

    @Override
    public PaymentsPanelView get() {
        return getView(module);
    }
}
