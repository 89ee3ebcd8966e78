/*
 * Static setters that write TrackingService's injectable fields directly: a LocationCenter,
 * NotificationEvents analytics, a TrackingServiceControl presenter and a VoIpInteractor. Each
 * setter touches only its own field, so they can run in any order, and none of them checks its
 * argument for null.
 */
package com.priravik.priravik.feature.services.tracking;

import com.priravik.priravik.analytics.NotificationEvents;
import com.priravik.priravik.feature.voip.VoIpInteractor;
import com.priravik.priravik.location.LocationCenter;

public final class TrackingServiceInjector {
  public static void injectLocationCenter(TrackingService instance, LocationCenter locationCenter) {
    instance.locationCenter = locationCenter;
  }

  public static void injectAnalytics(TrackingService instance, NotificationEvents analytics) {
    instance.trackingServiceAnalytics = analytics;
  }

  public static void injectPresenter(TrackingService instance,
      TrackingServiceControl presenter) {
    instance.trackingServicePresenter = presenter;
  }

  public static void injectVoipInteractor(TrackingService instance, VoIpInteractor voipInteractor) {
    instance.voipInteractor = voipInteractor;
  }
}
