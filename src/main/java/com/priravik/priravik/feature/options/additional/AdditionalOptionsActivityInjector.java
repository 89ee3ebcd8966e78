/*
 * Static setters that fill an AdditionalOptionsActivity's presenter and eopAnalytics fields; the
 * second setter takes a WishAnalytics, and the two may run in either order.
 */
package com.priravik.priravik.feature.options.additional;

import com.priravik.priravik.analytics.WishAnalytics;

public final class AdditionalOptionsActivityInjector {
    public static void setAdditionalOptionsPresenter(AdditionalOptionsActivity subject, AdditionalOptionsPresenter value) {
        subject.additionalOptionsPresenter = value;
    }

    public static void setAdditionalOptionsRouter(AdditionalOptionsActivity subject, WishAnalytics value) {
        subject.eopAnalytics = value;
    }
}
