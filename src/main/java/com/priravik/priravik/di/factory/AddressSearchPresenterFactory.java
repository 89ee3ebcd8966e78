/*
 * Supplies an AddressSearchView by handing eight dependencies to
 * AddressSearchModule.createAddressSearchView. An instance holds one javax.inject.Provider per
 * dependency and resolves all of them on each get(). It then delegates to the static
 * provideAddressSearchPresenter, which callers can also use directly with objects they already
 * hold. Nothing is cached here, so whether two get() calls return the same view depends on the
 * module and on the providers passed in.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.interactor.AddressesInteractor;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.GeoInteractor;
import com.priravik.priravik.interactor.SettingsInteractor;
import com.priravik.priravik.interactor.TariffInteractor;
import com.priravik.priravik.feature.address_search.AddressSearchView;
import com.priravik.priravik.feature.address_search.SearchMapView;
import com.priravik.priravik.feature.debug.DebugManagerWrapper;
import dagger.internal.Preconditions;
import ru.priravik.tools.remoteconfig.RemoteConfigManager;

public final class AddressSearchPresenterFactory implements javax.inject.Provider<AddressSearchView> {
  /**
   * Module whose createAddressSearchView builds the result; the same module is used on every
   * get().
   */
  private final AddressSearchModule module;

  private final javax.inject.Provider<AuthInteractor> authInteractorProvider;

  private final javax.inject.Provider<TariffInteractor> tariffInteractorProvider;

  private final javax.inject.Provider<AddressesInteractor> addressInteractorProvider;

  private final javax.inject.Provider<SettingsInteractor> settingsInteractorProvider;

  private final javax.inject.Provider<GeoInteractor> geoInteractorProvider;

  private final javax.inject.Provider<RemoteConfigManager> remoteConfigProvider;

  private final javax.inject.Provider<DebugManagerWrapper> debugManagerWrapperProvider;

  /**
   * Supplies the SearchMapView, which is the last argument passed to createAddressSearchView.
   */
  private final javax.inject.Provider<SearchMapView> searchMapViewProvider;

  /**
   * Only stores the module and the eight providers; no provider is called until get().
   */
  public AddressSearchPresenterFactory(
      AddressSearchModule module,
      javax.inject.Provider<AuthInteractor> authInteractorProvider,
      javax.inject.Provider<TariffInteractor> tariffInteractorProvider,
      javax.inject.Provider<AddressesInteractor> addressInteractorProvider,
      javax.inject.Provider<SettingsInteractor> settingsInteractorProvider,
      javax.inject.Provider<GeoInteractor> geoInteractorProvider,
      javax.inject.Provider<RemoteConfigManager> remoteConfigProvider,
      javax.inject.Provider<DebugManagerWrapper> debugManagerWrapperProvider,
      javax.inject.Provider<SearchMapView> searchMapViewProvider) {
    this.module = module;
    this.authInteractorProvider = authInteractorProvider;
    this.tariffInteractorProvider = tariffInteractorProvider;
    this.addressInteractorProvider = addressInteractorProvider;
    this.settingsInteractorProvider = settingsInteractorProvider;
    this.geoInteractorProvider = geoInteractorProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.debugManagerWrapperProvider = debugManagerWrapperProvider;
    this.searchMapViewProvider = searchMapViewProvider;
  }

  /**
   * Equivalent to the constructor. Every provider has a distinct type argument, so passing two of
   * them in swapped positions fails to compile instead of wiring them wrongly.
   */
  public static AddressSearchPresenterFactory create(
      AddressSearchModule module,
      javax.inject.Provider<AuthInteractor> authInteractorProvider,
      javax.inject.Provider<TariffInteractor> tariffInteractorProvider,
      javax.inject.Provider<AddressesInteractor> addressInteractorProvider,
      javax.inject.Provider<SettingsInteractor> settingsInteractorProvider,
      javax.inject.Provider<GeoInteractor> geoInteractorProvider,
      javax.inject.Provider<RemoteConfigManager> remoteConfigProvider,
      javax.inject.Provider<DebugManagerWrapper> debugManagerWrapperProvider,
      javax.inject.Provider<SearchMapView> searchMapViewProvider) {
    return new AddressSearchPresenterFactory(module, authInteractorProvider, tariffInteractorProvider, addressInteractorProvider, settingsInteractorProvider, geoInteractorProvider, remoteConfigProvider, debugManagerWrapperProvider, searchMapViewProvider);
  }

  /**
   * Calls the module with the dependencies in this method's own parameter order. The result goes
   * through Preconditions.checkNotNullFromProvides, which throws a NullPointerException when the
   * module returns null, so callers never receive a null view.
   */
  public static AddressSearchView provideAddressSearchPresenter(
      AddressSearchModule instance,
      AuthInteractor auth,
      TariffInteractor tariff,
      AddressesInteractor addresses,
      SettingsInteractor settings,
      GeoInteractor geo,
      RemoteConfigManager manager,
      DebugManagerWrapper debug,
      SearchMapView searchMap) {
    return Preconditions.checkNotNullFromProvides(instance.createAddressSearchView(auth, tariff, addresses, settings, geo, manager, debug, searchMap));
  }

  /**
   * Resolves each provider once per call, from auth through searchMap, before the module runs. An
   * exception from any provider's get() ends the call before createAddressSearchView is reached.
   */
  @Override
  public AddressSearchView get() {
    return provideAddressSearchPresenter(module, authInteractorProvider.get(), tariffInteractorProvider.get(), addressInteractorProvider.get(), settingsInteractorProvider.get(), geoInteractorProvider.get(), remoteConfigProvider.get(), debugManagerWrapperProvider.get(), searchMapViewProvider.get());
  }
}
