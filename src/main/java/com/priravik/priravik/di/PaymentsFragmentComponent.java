/*
 * Injects a PaymentsPanelFragment; ComponentProvider.plus(PaymentsFragmentModule) returns this
 * component.
 */
package com.priravik.priravik.di;

import com.priravik.priravik.payments.panel.PaymentsPanelFragment;

public interface PaymentsFragmentComponent {
    void inject(PaymentsPanelFragment paymentsPanelFragment);
}
