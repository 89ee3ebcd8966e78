/*
 * Produces EmergencyPhonesPresenter instances through
 * EmergencyPhonesPresenterFactory.createPresenter, which needs an ApiService, a GeoInteractor and
 * an EmergencyPhonesView. The three dependencies are held as providers and resolved only inside
 * get(), in the order api, geo, view, then passed to the static provideEmergencyPhonesPresenter.
 * RepositoryProviderFactory takes the same module type to supply the EmergencyPhonesView that this
 * factory consumes.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.emergency.EmergencyPhonesPresenter;
import com.priravik.priravik.emergency.EmergencyPhonesView;
import com.priravik.priravik.interactor.GeoInteractor;

public final class EmergencyPresenterFactory implements javax.inject.Provider<EmergencyPhonesPresenter> {
  private final EmergencyPhonesPresenterFactory module;

  private final javax.inject.Provider<ApiService> apiProvider;

  private final javax.inject.Provider<GeoInteractor> geoProvider;

  private final javax.inject.Provider<EmergencyPhonesView> viewProvider;

  public EmergencyPresenterFactory(EmergencyPhonesPresenterFactory module,
      javax.inject.Provider<ApiService> apiProvider,
      javax.inject.Provider<GeoInteractor> geoProvider,
      javax.inject.Provider<EmergencyPhonesView> viewProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.geoProvider = geoProvider;
    this.viewProvider = viewProvider;
  }

  public static EmergencyPresenterFactory create(EmergencyPhonesPresenterFactory module,
      javax.inject.Provider<ApiService> apiProvider,
      javax.inject.Provider<GeoInteractor> geoProvider,
      javax.inject.Provider<EmergencyPhonesView> viewProvider) {
    return new EmergencyPresenterFactory(module, apiProvider, geoProvider, viewProvider);
  }

  public static EmergencyPhonesPresenter provideEmergencyPhonesPresenter(
      EmergencyPhonesPresenterFactory module, ApiService api, GeoInteractor geo,
      EmergencyPhonesView view) {
    // A null result from createPresenter is turned into a NullPointerException by
    // checkNotNullFromProvides instead of being returned.
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createPresenter(api, geo, view));
  }

  @Override
  public EmergencyPhonesPresenter get() {
    return provideEmergencyPhonesPresenter(module, apiProvider.get(), geoProvider.get(), viewProvider.get());
  }
}
