/*
 * Static setters that write a PremiumPresenter and a PromoCodeAnalytics into a
 * PremiumProgramFragment's fields; each call is one plain assignment with no checks.
 */
package com.priravik.priravik.feature.premium;

import com.priravik.priravik.analytics.PromoCodeAnalytics;

public final class PremiumProgramFragmentInjector {
    public static void setPremiumProgramPresenter(PremiumProgramFragment subject, PremiumPresenter value) {
        subject.premiumPresenter = value;
    }

    public static void setPremiumProgramRouter(PremiumProgramFragment subject, PromoCodeAnalytics value) {
        subject.promoCodeAnalytics = value;
    }
}
