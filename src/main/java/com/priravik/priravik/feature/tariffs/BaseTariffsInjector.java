/*
 * Static setters that assign TariffEvents analytics and a TariffsPresenter directly to
 * BaseTariffsActivity's fields, one field each and without null checks, so the calls can happen in
 * either order.
 */
package com.priravik.priravik.feature.tariffs;

import com.priravik.priravik.analytics.TariffEvents;

public final class BaseTariffsInjector {
  public static void injectTariffsAnalytics(BaseTariffsActivity instance, TariffEvents tariffsAnalytics) {
    instance.tariffsAnalytics = tariffsAnalytics;
  }

  public static void injectTariffsPresenter(BaseTariffsActivity instance,
      TariffsPresenter tariffsPresenter) {
    instance.tariffsPresenter = tariffsPresenter;
  }
}
