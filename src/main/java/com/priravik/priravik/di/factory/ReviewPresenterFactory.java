/*
 * Builds a ReviewTripPresenter by pulling an AuthInteractor, a TripsInteractor and a ReviewSource
 * from their providers and passing them to ReviewTripModule.createReviewTripPresenter.
 * Dependencies are resolved only when get runs, and again on each call. The static
 * createReviewTripPresenter is the shared path that also rejects a null result.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.trip.review.ReviewSource;
import com.priravik.priravik.feature.trip.review.ReviewTripPresenter;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.TripsInteractor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides ReviewTripPresenter via ReviewTripModule.createReviewTripPresenter.
 */
public final class ReviewPresenterFactory implements Provider<ReviewTripPresenter> {
    private final ReviewTripModule module;
    /**
     * Held as providers rather than values, so nothing is resolved at construction time.
     */
    private final Provider<AuthInteractor> authInteractorProvider;
    private final Provider<TripsInteractor> tripsInteractorProvider;
    private final Provider<ReviewSource> reviewSourceProvider;

    public ReviewPresenterFactory(ReviewTripModule module, Provider<AuthInteractor> authInteractorProvider, Provider<TripsInteractor> tripsInteractorProvider, Provider<ReviewSource> reviewSourceProvider) {
        this.module = module;
        this.authInteractorProvider = authInteractorProvider;
        this.tripsInteractorProvider = tripsInteractorProvider;
        this.reviewSourceProvider = reviewSourceProvider;
    }

    public static ReviewPresenterFactory create(ReviewTripModule module, Provider<AuthInteractor> authInteractorProvider, Provider<TripsInteractor> tripsInteractorProvider, Provider<ReviewSource> reviewSourceProvider) {
        return new ReviewPresenterFactory(module, authInteractorProvider, tripsInteractorProvider, reviewSourceProvider);
    }

    /**
     * Argument order matches the module method. A null return throws NullPointerException before
     * any caller sees it.
     */
    public static ReviewTripPresenter createReviewTripPresenter(ReviewTripModule instance, AuthInteractor authInteractor, TripsInteractor tripsInteractor, ReviewSource reviewSource) {
        return Preconditions.checkNotNullFromProvides(instance.createReviewTripPresenter(authInteractor, tripsInteractor, reviewSource));
    }

    @Override
    public ReviewTripPresenter get() {
        // The three providers are queried left to right, each once per call.
        return createReviewTripPresenter(module, authInteractorProvider.get(), tripsInteractorProvider.get(), reviewSourceProvider.get());
    }
}
