/*
 * Exposes the view stored in PaymentDetailsModule as a Provider: get() and the static getView both
 * return the module's view property through Dagger's null check. Every call therefore returns the
 * same object the module was constructed with.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.payments.account.details.PaymentDetailsView;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides PaymentDetailsView via PaymentDetailsModule.getView.
 */
public final class PaymentDetailsViewFactory implements Provider<PaymentDetailsView> {
    private final PaymentDetailsModule module;

    public PaymentDetailsViewFactory(PaymentDetailsModule module) {
        this.module = module;
    }

    public static PaymentDetailsViewFactory create(PaymentDetailsModule module) {
        return new PaymentDetailsViewFactory(module);
    }

    public static PaymentDetailsView getView(PaymentDetailsModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.getView());
    }

    @Override
    public PaymentDetailsView get() {
        return getView(module);
    }
}
