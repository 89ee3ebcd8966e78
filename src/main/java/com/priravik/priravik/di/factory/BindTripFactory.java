/*
 * Builds a BindTripPresenter from a SubscriptionListener and three suppliers. Each get() asks the
 * TagStorage, TripsInteractor and TripsView suppliers in that order, because Java evaluates
 * arguments left to right. It then hands the values to provideBindTripPresenter through
 * provideInstance. Nothing is kept between calls, so the suppliers and the module decide whether
 * presenters or their parts are shared. BindTripProviderFactory's get() returns the TripsView type
 * this factory asks for.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.debugstorage.TagStorage;
import com.priravik.priravik.interactor.TripsInteractor;
import com.priravik.priravik.feature.feedback.bindtrip.BindTripPresenter;
import com.priravik.priravik.feature.feedback.bindtrip.TripsView;
import dagger.internal.Preconditions;

public final class BindTripFactory implements javax.inject.Provider {
    private final SubscriptionListener moduleProvider;
    private final javax.inject.Provider<TagStorage> tagStorageProvider;
    private final javax.inject.Provider<TripsInteractor> tripsInteractorProvider;
    private final javax.inject.Provider<TripsView> tripsViewProvider;

    public BindTripFactory(SubscriptionListener subscriptionListener, javax.inject.Provider<TagStorage> tagStorageProvider, javax.inject.Provider<TripsInteractor> tripsInteractorProvider, javax.inject.Provider<TripsView> tripsViewProvider) {
        this.moduleProvider = subscriptionListener;
        this.tagStorageProvider = tagStorageProvider;
        this.tripsInteractorProvider = tripsInteractorProvider;
        this.tripsViewProvider = tripsViewProvider;
    }

    public static BindTripFactory create(SubscriptionListener subscriptionListener, javax.inject.Provider<TagStorage> tagStorageProvider, javax.inject.Provider<TripsInteractor> tripsInteractorProvider, javax.inject.Provider<TripsView> tripsViewProvider) {
        return new BindTripFactory(subscriptionListener, tagStorageProvider, tripsInteractorProvider, tripsViewProvider);
    }

    public static BindTripPresenter provideInstance(SubscriptionListener subscriptionListener, TagStorage tagStorage, TripsInteractor tripsInteractor, TripsView tripsView) {
        // A null from provideBindTripPresenter becomes a NullPointerException here instead of
        // reaching the caller.
        return Preconditions.checkNotNullFromProvides(subscriptionListener.provideBindTripPresenter(tagStorage, tripsInteractor, tripsView));
    }

    @Override // javax.inject.Provider
    public BindTripPresenter get() {
        // If any supplier throws, the later suppliers are not asked and the module method never
        // runs.
        return provideInstance(this.moduleProvider, this.tagStorageProvider.get(), this.tripsInteractorProvider.get(), this.tripsViewProvider.get());
    }
}
