/*
 * Supplies the ReviewSource that ReviewTripModule.getReviewTripView returns, asking the module on
 * every get() through the static provideReview. A null return is turned into a
 * NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.trip.review.ReviewSource;
import dagger.internal.Preconditions;

public final class TripReviewFactory implements javax.inject.Provider<ReviewSource> {
  private final ReviewTripModule module;

  public TripReviewFactory(ReviewTripModule module) {
    this.module = module;
  }

  public static TripReviewFactory create(ReviewTripModule module) {
    return new TripReviewFactory(module);
  }

  public static ReviewSource provideReview(ReviewTripModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.getReviewTripView());
  }

  @Override
  public ReviewSource get() {
    return provideReview(module);
  }
}
