/*
 * Injects a PaymentDetailsFragment; PushComponent.plus(PaymentDetailsModule) returns this
 * component.
 */
package com.priravik.priravik.di.components;

import com.priravik.priravik.feature.payments.account.details.PaymentDetailsFragment;

public interface PaymentDetailsComponent {
    void inject(PaymentDetailsFragment paymentDetailsFragment);
}
