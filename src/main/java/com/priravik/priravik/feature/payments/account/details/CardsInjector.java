/*
 * Static setters that hand a PaymentDetailsFragment its presenter and the PaymentTracker it keeps
 * in paymentsAnalytics; each call replaces the current field value.
 */
package com.priravik.priravik.feature.payments.account.details;

import com.priravik.priravik.analytics.PaymentTracker;

public final class CardsInjector {
    public static void setCardsPresenter(PaymentDetailsFragment subject, PaymentDetailsPresenter value) {
        subject.paymentDetailsPresenter = value;
    }

    public static void setCardsRouter(PaymentDetailsFragment subject, PaymentTracker value) {
        subject.paymentsAnalytics = value;
    }
}
