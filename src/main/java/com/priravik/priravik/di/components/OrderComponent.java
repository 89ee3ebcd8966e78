/*
 * Injects an OrderFragment; PushComponent.plus(OrderModule) returns this component.
 */
package com.priravik.priravik.di.components;

import com.priravik.priravik.feature.main.order.OrderFragment;

public interface OrderComponent {
    void inject(OrderFragment orderFragment);
}
