package com.priravik.priravik.di.factory;

import com.priravik.priravik.debugstorage.TagStorage;
import com.priravik.priravik.interactor.TripsInteractor;
import com.priravik.priravik.feature.feedback.bindtrip.BindTripPresenter;
import com.priravik.priravik.feature.feedback.bindtrip.TripsView;
import d.a.b_2;

/**
 * Supplies the BindTripPresenter through SubscriptionListener's provideBindTripPresenter,
 * resolving its three inputs on each get() call.
 */
public final class BindTripFactory implements e.a.a {
    private final SubscriptionListener moduleProvider;
    private final e.a.a<TagStorage> tagStorageProvider;
    private final e.a.a<TripsInteractor> tripsInteractorProvider;
    private final e.a.a<TripsView> tripsViewProvider;

    /**
     * There are no null checks here, so a missing supplier surfaces as a NullPointerException in
     * get().
     */
    public BindTripFactory(SubscriptionListener subscriptionListener, e.a.a<TagStorage> tagStorageProvider, e.a.a<TripsInteractor> tripsInteractorProvider, e.a.a<TripsView> tripsViewProvider) {
        this.moduleProvider = subscriptionListener;
        this.tagStorageProvider = tagStorageProvider;
        this.tripsInteractorProvider = tripsInteractorProvider;
        this.tripsViewProvider = tripsViewProvider;
    }

    public static BindTripFactory create(SubscriptionListener subscriptionListener, e.a.a<TagStorage> tagStorageProvider, e.a.a<TripsInteractor> tripsInteractorProvider, e.a.a<TripsView> tripsViewProvider) {
        return new BindTripFactory(subscriptionListener, tagStorageProvider, tripsInteractorProvider, tripsViewProvider);
    }

    public static BindTripPresenter provideInstance(SubscriptionListener subscriptionListener, TagStorage tagStorage, TripsInteractor tripsInteractor, TripsView tripsView) {
        return b_2.c(subscriptionListener.provideBindTripPresenter(tagStorage, tripsInteractor, tripsView));
    }

    @Override // e.a.a
    public BindTripPresenter get() {
        // Tag storage is resolved first, then the trips interactor, then the view, matching the
        // module method's parameter order.
        return provideInstance(this.moduleProvider, this.tagStorageProvider.get(), this.tripsInteractorProvider.get(), this.tripsViewProvider.get());
    }
}
