package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.debugstorage.TagStorage;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.GeoInteractor;
import com.priravik.priravik.interactor.TariffInteractor;
import com.priravik.priravik.interactor.TripDetailsInteractor;
import com.priravik.priravik.feature.options.additional.AdditionalOptionsPresenter;
import com.priravik.priravik.feature.options.additional.AdditionalOptionsView;

/**
 * Supplies AdditionalOptionsPresenter from OptionsModule out of seven dependencies: API service,
 * auth, tariff, geo, tag storage, trip details and the view.
 */
public final class OptionsFactory implements e.a.a<AdditionalOptionsPresenter> {

  private final OptionsModule module;

  private final e.a.a<ApiService> apiProvider;

  private final e.a.a<AuthInteractor> authProvider;

  private final e.a.a<TariffInteractor> tariffProvider;

  private final e.a.a<GeoInteractor> geoProvider;

  private final e.a.a<TagStorage> tagStorageProvider;

  private final e.a.a<TripDetailsInteractor> tripDetailsProvider;

  private final e.a.a<AdditionalOptionsView> viewProvider;

  /**
   * Keeps the seven providers uncalled until get().
   */
  public OptionsFactory(OptionsModule module, e.a.a<ApiService> apiProvider,
      e.a.a<AuthInteractor> authProvider, e.a.a<TariffInteractor> tariffProvider,
      e.a.a<GeoInteractor> geoProvider, e.a.a<TagStorage> tagStorageProvider,
      e.a.a<TripDetailsInteractor> tripDetailsProvider, e.a.a<AdditionalOptionsView> viewProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.authProvider = authProvider;
    this.tariffProvider = tariffProvider;
    this.geoProvider = geoProvider;
    this.tagStorageProvider = tagStorageProvider;
    this.tripDetailsProvider = tripDetailsProvider;
    this.viewProvider = viewProvider;
  }

  public static OptionsFactory create(OptionsModule module, e.a.a<ApiService> apiProvider,
      e.a.a<AuthInteractor> authProvider, e.a.a<TariffInteractor> tariffProvider,
      e.a.a<GeoInteractor> geoProvider, e.a.a<TagStorage> tagStorageProvider,
      e.a.a<TripDetailsInteractor> tripDetailsProvider, e.a.a<AdditionalOptionsView> viewProvider) {

    return new OptionsFactory(module, apiProvider, authProvider, tariffProvider, geoProvider,
        tagStorageProvider, tripDetailsProvider, viewProvider);
  }

  /**
   * Static form for callers holding all seven dependencies. Order matches
   * provideAdditionalOptionsPresenter, and since each type differs, a swap fails to compile.
   */
  public static AdditionalOptionsPresenter provideOptions(OptionsModule instance, ApiService api,
      AuthInteractor auth, TariffInteractor tariff, GeoInteractor geo, TagStorage tagStorage,
      TripDetailsInteractor tripDetails, AdditionalOptionsView view) {
    return d.a.b_2
        .c(instance.provideAdditionalOptionsPresenter(api, auth, tariff, geo, tagStorage,
            tripDetails, view));
  }

  @Override
  public AdditionalOptionsPresenter get() {
    // Every call fetches all seven anew, left to right. A throw stops the call before the
    // presenter is built.
    return provideOptions(module, apiProvider.get(), authProvider.get(), tariffProvider.get(),
        geoProvider.get(), tagStorageProvider.get(), tripDetailsProvider.get(), viewProvider.get());
  }
}
