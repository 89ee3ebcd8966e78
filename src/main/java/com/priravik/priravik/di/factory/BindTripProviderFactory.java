/*
 * Yields the TripsView made by SubscriptionListener.provideTripsView through the Provider
 * interface. get() delegates to the static provideInstance with the stored module, and a null view
 * raises NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.feedback.bindtrip.TripsView;
import dagger.internal.Preconditions;

public final class BindTripProviderFactory implements javax.inject.Provider {
    private final SubscriptionListener moduleProvider;

    public BindTripProviderFactory(SubscriptionListener subscriptionListener) {
        this.moduleProvider = subscriptionListener;
    }

    public static BindTripProviderFactory create(SubscriptionListener subscriptionListener) {
        return new BindTripProviderFactory(subscriptionListener);
    }

    public static TripsView provideInstance(SubscriptionListener subscriptionListener) {
        // Takes no supplier inputs, so the view depends only on the module instance passed in.
        return Preconditions.checkNotNullFromProvides(subscriptionListener.provideTripsView());
    }

    @Override // javax.inject.Provider
    public TripsView get() {
        return provideInstance(this.moduleProvider);
    }
}
