/*
 * Turns PaymentHistoryModule.getPaymentHistoryView into a Provider for PaymentHistoryView. The
 * module is captured once, and each get() calls that method again and passes the result through
 * Dagger's Preconditions, which throws a NullPointerException rather than inject null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.payments.account.history.PaymentHistoryView;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides PaymentHistoryView via PaymentHistoryModule.getPaymentHistoryView.
 */
public final class PaymentHistoryViewFactory implements Provider<PaymentHistoryView> {
    private final PaymentHistoryModule module;

    public PaymentHistoryViewFactory(PaymentHistoryModule module) {
        this.module = module;
    }

    public static PaymentHistoryViewFactory create(PaymentHistoryModule module) {
        return new PaymentHistoryViewFactory(module);
    }

    public static PaymentHistoryView getPaymentHistoryView(PaymentHistoryModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.getPaymentHistoryView());
    }

    @Override
    public PaymentHistoryView get() {
        return getPaymentHistoryView(module);
    }
}
