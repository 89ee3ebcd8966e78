package com.priravik.priravik.di.factory;

import com.priravik.priravik.debugstorage.TagStorage;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.FavoritesInteractor;
import com.priravik.priravik.domain.interactor.FavoritesViewInteractor;
import com.priravik.priravik.interactor.OrderInteractor;
import com.priravik.priravik.feature.main.favorites.FavoritesPresenter;
import com.priravik.priravik.feature.main.favorites.FavoritesView;

/**
 * Supplies FavoritesPresenter from FavoritesModule. It combines tag storage, the favorites, auth,
 * order and favorites-view interactors, and the view.
 */
public final class FavoritesFactory implements e.a.a<FavoritesPresenter> {

  private final FavoritesModule module;

  private final e.a.a<TagStorage> tagStorageProvider;

  private final e.a.a<FavoritesInteractor> favoritesProvider;

  private final e.a.a<AuthInteractor> authProvider;

  private final e.a.a<OrderInteractor> orderProvider;

  private final e.a.a<FavoritesViewInteractor> interactorViewProvider;

  private final e.a.a<FavoritesView> viewProvider;

  /**
   * Only stores the six providers, so nothing is resolved while constructing.
   */
  public FavoritesFactory(FavoritesModule module, e.a.a<TagStorage> tagStorageProvider,
      e.a.a<FavoritesInteractor> favoritesProvider, e.a.a<AuthInteractor> authProvider,
      e.a.a<OrderInteractor> orderProvider, e.a.a<FavoritesViewInteractor> interactorViewProvider,
      e.a.a<FavoritesView> viewProvider) {
    this.module = module;
    this.tagStorageProvider = tagStorageProvider;
    this.favoritesProvider = favoritesProvider;
    this.authProvider = authProvider;
    this.orderProvider = orderProvider;
    this.interactorViewProvider = interactorViewProvider;
    this.viewProvider = viewProvider;
  }

  public static FavoritesFactory create(FavoritesModule module,
      e.a.a<TagStorage> tagStorageProvider, e.a.a<FavoritesInteractor> favoritesProvider,
      e.a.a<AuthInteractor> authProvider, e.a.a<OrderInteractor> orderProvider,
      e.a.a<FavoritesViewInteractor> interactorViewProvider, e.a.a<FavoritesView> viewProvider) {

    return new FavoritesFactory(module, tagStorageProvider, favoritesProvider, authProvider,
        orderProvider, interactorViewProvider, viewProvider);
  }

  /**
   * Static form for callers with all six dependencies; argument order follows
   * provideFavoritesPresenter.
   */
  public static FavoritesPresenter provideFavorites(FavoritesModule instance,
      TagStorage tagStorage, FavoritesInteractor favorites, AuthInteractor auth,
      OrderInteractor order, FavoritesViewInteractor interactorView, FavoritesView view) {
    return d.a.b_2
        .c(instance.provideFavoritesPresenter(tagStorage, favorites, auth, order, interactorView,
            view));
  }

  @Override
  public FavoritesPresenter get() {
    // All six are fetched anew, left to right, on every call. If one throws, the remaining
    // providers and the module method are skipped.
    return provideFavorites(module, tagStorageProvider.get(), favoritesProvider.get(),
        authProvider.get(), orderProvider.get(), interactorViewProvider.get(), viewProvider.get());
  }
}
