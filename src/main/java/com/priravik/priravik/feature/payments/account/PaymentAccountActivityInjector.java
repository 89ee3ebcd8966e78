/*
 * Static setters that write a PaymentAccountPresenter and a PaymentTracker into a
 * PaymentAccountActivity's fields; setPaymentAccountRouter sets paymentsAnalytics, and neither
 * call checks its value.
 */
package com.priravik.priravik.feature.payments.account;

import com.priravik.priravik.analytics.PaymentTracker;

public final class PaymentAccountActivityInjector {
    public static void setPaymentAccountPresenter(PaymentAccountActivity subject, PaymentAccountPresenter value) {
        subject.paymentAccountPresenter = value;
    }

    public static void setPaymentAccountRouter(PaymentAccountActivity subject, PaymentTracker value) {
        subject.paymentsAnalytics = value;
    }
}
