package com.priravik.priravik.feature.main.order;

import com.priravik.priravik.analytics.OrderTracker;

/**
 * Setters store values as given; calling one again replaces the earlier value.
 */
public final class OrderFragmentInjector {
    public static void setOrderAdapter(OrderFragment subject, OrderTracker value) {
        subject.orderTracker = value;
    }

    public static void setOrderPresenter(OrderFragment subject, OrderView value) {
        subject.orderPresenter = value;
    }
}
