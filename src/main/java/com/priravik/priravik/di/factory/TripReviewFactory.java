package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.trip.review.ReviewSource;
import d.a.b_2;

/**
 * Supplies the ReviewSource from ReviewTripModule.getReviewTripView; each get() asks the module
 * again.
 */
public final class TripReviewFactory implements e.a.a<ReviewSource> {
  private final ReviewTripModule module;

  public TripReviewFactory(ReviewTripModule module) {
    this.module = module;
  }

  public static TripReviewFactory create(ReviewTripModule module) {
    return new TripReviewFactory(module);
  }

  public static ReviewSource provideReview(ReviewTripModule instance) {
    return b_2.c(instance.getReviewTripView());
  }

  @Override
  public ReviewSource get() {
    return provideReview(module);
  }
}
