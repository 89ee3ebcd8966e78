package com.priravik.priravik.feature.trip.review;

public final class ReviewTripInjector {
  public static void injectPresenter(ReviewTripActivity instance,
      ReviewTripPresenter presenter) {
    instance.presenter = presenter;
  }
}
