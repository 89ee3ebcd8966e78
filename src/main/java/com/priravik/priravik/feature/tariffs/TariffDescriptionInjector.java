/*
 * Stores a TariffSelectionListener in TariffDescriptionActivity's tariffDescriptionPresenter
 * field, without checking for null.
 */
package com.priravik.priravik.feature.tariffs;

public final class TariffDescriptionInjector {
  public static void injectTariffSelectionListener(TariffDescriptionActivity instance,
      TariffSelectionListener tariffDescriptionPresenter) {
    instance.tariffDescriptionPresenter = tariffDescriptionPresenter;
  }
}
