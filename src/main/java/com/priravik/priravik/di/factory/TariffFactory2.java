/*
 * Exposes the TariffsPanelView returned by TariffsListModule.getView as an injectable value. With
 * no dependencies, get forwards straight to provideTariff, where a null view raises a
 * NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.tariffs.panel.TariffsPanelView;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TariffFactory2 implements Provider {
    private final TariffsListModule module;

    public TariffFactory2(TariffsListModule module) {
        this.module = module;
    }
    public static TariffFactory2 create(TariffsListModule module) {
        return new TariffFactory2(module) ;
    }

    public static TariffsPanelView provideTariff(TariffsListModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.getView());
    }

  @Override public TariffsPanelView get() {
    return provideTariff(module);
  }
}
