/*
 * Exposes OrderModule.provideOrderView as a Provider. get() passes the stored module to the static
 * provideInstance, which returns the OrderView2 or throws NullPointerException if the module gave
 * null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.di.modules.OrderModule;
import com.priravik.priravik.feature.main.order.OrderView2;
import dagger.internal.Preconditions;

public final class OrderFactory implements javax.inject.Provider {
    private final OrderModule moduleProvider;

    /**
     * There is no null check, so a null module fails only when get() runs.
     */
    public OrderFactory(OrderModule orderModule) {
        this.moduleProvider = orderModule;
    }

    public static OrderFactory create(OrderModule orderModule) {
        return new OrderFactory(orderModule);
    }

    public static OrderView2 provideInstance(OrderModule orderModule) {
        return Preconditions.checkNotNullFromProvides(orderModule.provideOrderView());
    }

    @Override // javax.inject.Provider
    public OrderView2 get() {
        return provideInstance(this.moduleProvider);
    }
}
