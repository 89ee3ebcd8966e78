/*
 * Static setters that give a ReplenishAccountFragment its ScreenAnalytics, through setBankAdapter,
 * and its ReplenishAccountPresenter; the two writes are independent and can happen in either
 * order.
 */
package com.priravik.priravik.feature.payments.account.replenish;

import com.priravik.priravik.analytics.ScreenAnalytics;

public final class BankInjector {
    public static void setBankAdapter(ReplenishAccountFragment subject, ScreenAnalytics value) {
        subject.replenishAccountAnalytics = value;
    }

    public static void setBankPresenter(ReplenishAccountFragment subject, ReplenishAccountPresenter value) {
        subject.replenishAccountPresenter = value;
    }
}
