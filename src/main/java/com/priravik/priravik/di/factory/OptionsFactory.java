/*
 * Produces an AdditionalOptionsPresenter by collecting seven dependencies, from the API service to
 * the screen's view, and passing them to OptionsModule.provideAdditionalOptionsPresenter. The
 * constructor and create only store the module and the providers, so building the factory resolves
 * nothing. Each get call resolves every provider in declaration order and routes the results
 * through the static provideOptions, which can also be called directly with ready instances.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.debugstorage.TagStorage;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.GeoInteractor;
import com.priravik.priravik.interactor.TariffInteractor;
import com.priravik.priravik.interactor.TripDetailsInteractor;
import com.priravik.priravik.feature.options.additional.AdditionalOptionsPresenter;
import com.priravik.priravik.feature.options.additional.AdditionalOptionsView;

public final class OptionsFactory implements javax.inject.Provider<AdditionalOptionsPresenter> {

  /**
   * This module instance's method actually constructs the presenter. It is passed to
   * provideOptions as the explicit receiver.
   */
  private final OptionsModule module;

  private final javax.inject.Provider<ApiService> apiProvider;

  private final javax.inject.Provider<AuthInteractor> authProvider;

  private final javax.inject.Provider<TariffInteractor> tariffProvider;

  private final javax.inject.Provider<GeoInteractor> geoProvider;

  private final javax.inject.Provider<TagStorage> tagStorageProvider;

  private final javax.inject.Provider<TripDetailsInteractor> tripDetailsProvider;

  private final javax.inject.Provider<AdditionalOptionsView> viewProvider;

  public OptionsFactory(OptionsModule module, javax.inject.Provider<ApiService> apiProvider,
      javax.inject.Provider<AuthInteractor> authProvider, javax.inject.Provider<TariffInteractor> tariffProvider,
      javax.inject.Provider<GeoInteractor> geoProvider, javax.inject.Provider<TagStorage> tagStorageProvider,
      javax.inject.Provider<TripDetailsInteractor> tripDetailsProvider, javax.inject.Provider<AdditionalOptionsView> viewProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.authProvider = authProvider;
    this.tariffProvider = tariffProvider;
    this.geoProvider = geoProvider;
    this.tagStorageProvider = tagStorageProvider;
    this.tripDetailsProvider = tripDetailsProvider;
    this.viewProvider = viewProvider;
  }

  public static OptionsFactory create(OptionsModule module, javax.inject.Provider<ApiService> apiProvider,
      javax.inject.Provider<AuthInteractor> authProvider, javax.inject.Provider<TariffInteractor> tariffProvider,
      javax.inject.Provider<GeoInteractor> geoProvider, javax.inject.Provider<TagStorage> tagStorageProvider,
      javax.inject.Provider<TripDetailsInteractor> tripDetailsProvider, javax.inject.Provider<AdditionalOptionsView> viewProvider) {

    return new OptionsFactory(module, apiProvider, authProvider, tariffProvider, geoProvider,
        tagStorageProvider, tripDetailsProvider, viewProvider);
  }

  public static AdditionalOptionsPresenter provideOptions(OptionsModule instance, ApiService api,
      AuthInteractor auth, TariffInteractor tariff, GeoInteractor geo, TagStorage tagStorage,
      TripDetailsInteractor tripDetails, AdditionalOptionsView view) {
    // The module's result passes through checkNotNullFromProvides, so a null presenter surfaces
    // here as a NullPointerException instead of reaching the caller of get.
    return dagger.internal.Preconditions
        .checkNotNullFromProvides(instance.provideAdditionalOptionsPresenter(api, auth, tariff, geo, tagStorage,
            tripDetails, view));
  }

  @Override
  public AdditionalOptionsPresenter get() {
    // Providers are resolved afresh on every call. If any of them creates new instances, two get
    // calls yield presenters that do not share those dependencies.
    return provideOptions(module, apiProvider.get(), authProvider.get(), tariffProvider.get(),
        geoProvider.get(), tagStorageProvider.get(), tripDetailsProvider.get(), viewProvider.get());
  }
}
