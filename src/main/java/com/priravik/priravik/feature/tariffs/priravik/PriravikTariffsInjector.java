package com.priravik.priravik.feature.tariffs.priravik;

import com.priravik.priravik.analytics.TariffEvents;
import com.priravik.priravik.feature.tariffs.TariffsPresenter;

/**
 * Same two setters as BaseTariffsInjector, but for PriravikTariffsActivity. The presenter type is
 * imported from the parent tariffs package.
 */
public final class PriravikTariffsInjector {
  public static void injectTariffsAnalytics(PriravikTariffsActivity instance,
      TariffEvents tariffsAnalytics) {
    instance.tariffsAnalytics = tariffsAnalytics;
  }

  public static void injectTariffsPresenter(PriravikTariffsActivity instance,
      TariffsPresenter tariffsPresenter) {
    instance.tariffsPresenter = tariffsPresenter;
  }
}
