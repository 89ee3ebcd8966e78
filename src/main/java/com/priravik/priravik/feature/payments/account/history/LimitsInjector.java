/*
 * Stores a PaymentHistoryPresenter into the presenter field of a PaymentHistoryFragment.
 */
package com.priravik.priravik.feature.payments.account.history;

public final class LimitsInjector {
    public static void setLimitsPresenter(PaymentHistoryFragment subject, PaymentHistoryPresenter value) {
        subject.presenter = value;
    }
}
