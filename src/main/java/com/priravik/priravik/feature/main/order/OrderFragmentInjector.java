/*
 * Static setters that store an OrderTracker2 and an OrderView into an OrderFragment's fields; each
 * overwrites whatever the field held before.
 */
package com.priravik.priravik.feature.main.order;

import com.priravik.priravik.analytics.OrderTracker2;

public final class OrderFragmentInjector {
    public static void injectOrderTracker(OrderFragment subject, OrderTracker2 value) {
        subject.orderFragmentAnalytics = value;
    }

    public static void injectPresenter(OrderFragment subject, OrderView value) {
        subject.orderPresenter = value;
    }
}
