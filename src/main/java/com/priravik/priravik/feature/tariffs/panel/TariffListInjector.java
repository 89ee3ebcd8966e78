/*
 * Static setters that fill TariffsBottomSheet's fields: injectRideRepository stores the
 * TariffEvents analytics and injectPresenter stores the TariffsPanelPresenter, each independent of
 * the other.
 */
package com.priravik.priravik.feature.tariffs.panel;

import com.priravik.priravik.analytics.TariffEvents;

public final class TariffListInjector {
  public static void injectRideRepository(TariffsBottomSheet instance, TariffEvents tariffsAnalytics) {
    instance.tariffsAnalytics = tariffsAnalytics;
  }

  public static void injectPresenter(TariffsBottomSheet instance,
      TariffsPanelPresenter tariffsPanelPresenter) {
    instance.tariffsPanelPresenter = tariffsPanelPresenter;
  }
}
