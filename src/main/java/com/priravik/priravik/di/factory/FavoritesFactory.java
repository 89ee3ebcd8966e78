/*
 * Builds a FavoritesPresenter through FavoritesModule.provideFavoritesPresenter from six
 * dependencies, each held as a provider. Construction only records the module and the providers.
 * get resolves all six providers in a fixed order and passes the results to the static
 * provideFavorites, which can also be called by code that already holds the instances. A null
 * presenter from the module is rejected with a NullPointerException rather than returned.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.debugstorage.TagStorage;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.FavoritesInteractor;

import com.priravik.priravik.interactor.OrderInteractor;
import com.priravik.priravik.feature.main.favorites.FavoritesPresenter;
import com.priravik.priravik.feature.main.favorites.FavoritesView;

public final class FavoritesFactory implements javax.inject.Provider<FavoritesPresenter> {

  private final FavoritesModule module;

  private final javax.inject.Provider<TagStorage> tagStorageProvider;

  private final javax.inject.Provider<FavoritesInteractor> favoritesProvider;

  private final javax.inject.Provider<AuthInteractor> authProvider;

  private final javax.inject.Provider<OrderInteractor> orderProvider;

  /**
   * Two distinct types share the simple name FavoritesView. This one comes from the interactor
   * package and is written fully qualified so it does not clash with the imported feature view
   * held in viewProvider.
   */
  private final javax.inject.Provider<com.priravik.priravik.interactor.FavoritesView> interactorViewProvider;

  private final javax.inject.Provider<FavoritesView> viewProvider;

  public FavoritesFactory(FavoritesModule module, javax.inject.Provider<TagStorage> tagStorageProvider,
      javax.inject.Provider<FavoritesInteractor> favoritesProvider, javax.inject.Provider<AuthInteractor> authProvider,
      javax.inject.Provider<OrderInteractor> orderProvider, javax.inject.Provider<com.priravik.priravik.interactor.FavoritesView> interactorViewProvider,
      javax.inject.Provider<FavoritesView> viewProvider) {
    this.module = module;
    this.tagStorageProvider = tagStorageProvider;
    this.favoritesProvider = favoritesProvider;
    this.authProvider = authProvider;
    this.orderProvider = orderProvider;
    this.interactorViewProvider = interactorViewProvider;
    this.viewProvider = viewProvider;
  }

  public static FavoritesFactory create(FavoritesModule module,
      javax.inject.Provider<TagStorage> tagStorageProvider, javax.inject.Provider<FavoritesInteractor> favoritesProvider,
      javax.inject.Provider<AuthInteractor> authProvider, javax.inject.Provider<OrderInteractor> orderProvider,
      javax.inject.Provider<com.priravik.priravik.interactor.FavoritesView> interactorViewProvider, javax.inject.Provider<FavoritesView> viewProvider) {

    return new FavoritesFactory(module, tagStorageProvider, favoritesProvider, authProvider,
        orderProvider, interactorViewProvider, viewProvider);
  }

  public static FavoritesPresenter provideFavorites(FavoritesModule instance,
      TagStorage tagStorage, FavoritesInteractor favorites, AuthInteractor auth,
      OrderInteractor order, com.priravik.priravik.interactor.FavoritesView interactorView, FavoritesView view) {
    // Arguments are forwarded unchanged and in the same order as the module method's parameters.
    // No checks are applied to the inputs themselves, only to the returned presenter.
    return dagger.internal.Preconditions
        .checkNotNullFromProvides(instance.provideFavoritesPresenter(tagStorage, favorites, auth, order, interactorView,
            view));
  }

  @Override
  public FavoritesPresenter get() {
    // Each provider is queried once per call, left to right, so a new presenter is requested from
    // the module every time get runs.
    return provideFavorites(module, tagStorageProvider.get(), favoritesProvider.get(),
        authProvider.get(), orderProvider.get(), interactorViewProvider.get(), viewProvider.get());
  }
}
