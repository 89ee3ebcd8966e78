package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.PromoCodeAnalytics;
import com.priravik.priravik.analytics2.EventLogger;
import dagger.internal.Preconditions;

/**
 * Static only: builds PromoCodeAnalytics through AppContextModule.providePromoCodeAnalytics and rejects a null result.
 */
public final class PromoCodeAnalyticsFactory {
    public static PromoCodeAnalytics providePromoCodeAnalytics(AppContextModule instance, EventLogger eventLogger) {
        return Preconditions.checkNotNullFromProvides(instance.providePromoCodeAnalytics(eventLogger));
    }
}
