/*
 * Static setters for TripActivity: injectOrderStore stores OrderScreenEvents in tripAnalytics, and
 * injectTripView stores a TripView in tripPresenter.
 */
package com.priravik.priravik.feature.trip;

import com.priravik.priravik.analytics.OrderScreenEvents;

public final class TripInjector {
  public static void injectOrderStore(TripActivity instance, OrderScreenEvents tripAnalytics) {
    instance.tripAnalytics = tripAnalytics;
  }

  public static void injectTripView(TripActivity instance, TripView tripPresenter) {
    instance.tripPresenter = tripPresenter;
  }
}
