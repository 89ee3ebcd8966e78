/*
 * Creates a TariffsPanelPresenter through TariffsListModule.createTariffsListPresenter from a
 * TariffInteractor, a TagStorage, an ApiService and a TariffsPanelView. The four providers are
 * stored at construction and resolved in get in that order. The static provideTariffPresenter then
 * makes the module call and converts null into a NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.interactor.TariffInteractor;
import com.priravik.priravik.feature.tariffs.panel.TariffsPanelPresenter;
import com.priravik.priravik.feature.tariffs.panel.TariffsPanelView;
import com.priravik.priravik.debugstorage.TagStorage;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TariffPresenterFactory implements Provider {
    private final TariffsListModule module;
    private final Provider<TariffInteractor> tariffStateProvider;
    /**
     * Supplies the TagStorage passed second; its position in get, not its field name, decides
     * which module parameter it fills.
     */
    private final Provider<TagStorage> priceProvider;
    private final Provider<ApiService> apiProvider;
    private final Provider<TariffsPanelView> tariffViewProvider;

    public TariffPresenterFactory(TariffsListModule module, Provider<TariffInteractor> tariffStateProvider, Provider<TagStorage> priceProvider, Provider<ApiService> apiProvider, Provider<TariffsPanelView> tariffViewProvider) {
        this.module = module;
        this.tariffStateProvider = tariffStateProvider;
        this.priceProvider = priceProvider;
        this.apiProvider = apiProvider;
        this.tariffViewProvider = tariffViewProvider;
    }
    public static TariffPresenterFactory create(TariffsListModule module, Provider<TariffInteractor> tariffStateProvider, Provider<TagStorage> priceProvider, Provider<ApiService> apiProvider, Provider<TariffsPanelView> tariffViewProvider) {
        return new TariffPresenterFactory(module, tariffStateProvider, priceProvider, apiProvider, tariffViewProvider ) ;
    }

    public static TariffsPanelPresenter provideTariffPresenter(TariffsListModule instance, TariffInteractor tariffState, TagStorage price, ApiService api, TariffsPanelView tariffView) {
        return Preconditions.checkNotNullFromProvides(instance.createTariffsListPresenter(tariffState, price, api, tariffView));
    }

  /**
   * Nothing is cached, so every call resolves the four dependencies and asks the module for a
   * presenter again.
   */
  @Override public TariffsPanelPresenter get() {
    return provideTariffPresenter(module, tariffStateProvider.get(), priceProvider.get(), apiProvider.get(), tariffViewProvider.get());
  }
}
