/*
 * Declares a single inject method that takes a PaymentAccountActivity.
 */
package com.priravik.priravik.di;

import com.priravik.priravik.feature.payments.account.PaymentAccountActivity;

public interface PaymentAccountComponent {
    void inject(PaymentAccountActivity paymentAccountActivity);
}
