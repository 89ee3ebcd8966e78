/*
 * Writes a ReviewTripPresenter straight into ReviewTripActivity's reviewTripPresenter field,
 * without null checks.
 */
package com.priravik.priravik.feature.trip.review;

public final class ReviewTripInjector {
  public static void injectReviewTripPresenter(ReviewTripActivity instance,
      ReviewTripPresenter presenter) {
    instance.reviewTripPresenter = presenter;
  }
}
