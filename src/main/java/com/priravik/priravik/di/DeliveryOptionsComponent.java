/*
 * Injects a DeliveryOptionsFragment; ComponentProvider.plus(DeliveryOptionsModule) returns this
 * component.
 */
package com.priravik.priravik.di;

import com.priravik.priravik.delivery.options.DeliveryOptionsFragment;

public interface DeliveryOptionsComponent {
    void inject(DeliveryOptionsFragment deliveryOptionsFragment);
}
