/*
 * Injects a PaymentHistoryFragment; PushComponent.inject(PaymentHistoryModule) returns this type.
 */
package com.priravik.priravik.di;

import com.priravik.priravik.feature.payments.account.history.PaymentHistoryFragment;

public interface Subscription2 {
    void inject(PaymentHistoryFragment paymentHistoryFragment);
}
