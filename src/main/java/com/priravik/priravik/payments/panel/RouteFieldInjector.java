package com.priravik.priravik.payments.panel;

import com.priravik.priravik.analytics.PaymentTracker;

/**
 * Direct field writes on PaymentsPanelFragment, with no null check, in either order.
 */
public final class RouteFieldInjector {
    public static void injectLocationRepository(PaymentsPanelFragment injectionTarget, PaymentTracker analytics) {
        injectionTarget.paymentsAnalytics = analytics;
    }

    public static void injectPresenter(PaymentsPanelFragment injectionTarget, PaymentsPanelPresenter presenter) {
        injectionTarget.paymentsPanelPresenter = presenter;
    }
}
