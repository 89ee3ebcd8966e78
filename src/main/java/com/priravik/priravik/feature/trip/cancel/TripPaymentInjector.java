/*
 * Static setters that fill CancelReasonsPanel's three injectable fields: OrderCancelEvents
 * analytics, a CancelReasonsPresenter and a PictureCache. Each writes a separate field without
 * checking for null, so the calls can be made in any order.
 */
package com.priravik.priravik.feature.trip.cancel;

import com.priravik.priravik.account.PictureCache;
import com.priravik.priravik.analytics.OrderCancelEvents;

public final class TripPaymentInjector {
  public static void injectAnalytics(CancelReasonsPanel instance,
      OrderCancelEvents analytics) {
    instance.analytics = analytics;
  }

  public static void injectPresenter(CancelReasonsPanel instance,
      CancelReasonsPresenter cancelReasonsPanelPresenter) {
    instance.cancelReasonsPanelPresenter = cancelReasonsPanelPresenter;
  }

  public static void injectPictureCache(CancelReasonsPanel instance, PictureCache pictureCache) {
    instance.pictureCache = pictureCache;
  }
}
