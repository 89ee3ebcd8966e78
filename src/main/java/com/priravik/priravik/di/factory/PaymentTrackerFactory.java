package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.PaymentTracker;
import com.priravik.priravik.analytics2.EventLogger;
import dagger.internal.Preconditions;

/**
 * Static only: builds PaymentTracker through AppContextModule.providePaymentTracker and rejects a null result.
 */
public final class PaymentTrackerFactory {
    public static PaymentTracker providePaymentTracker(AppContextModule instance, EventLogger eventLogger) {
        return Preconditions.checkNotNullFromProvides(instance.providePaymentTracker(eventLogger));
    }
}
