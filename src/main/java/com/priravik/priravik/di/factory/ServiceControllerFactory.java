/*
 * Assembles an AuthController for the RouteModule by resolving six dependencies from providers and
 * passing them, with the module, to RouteModule.provideAuthController. The AuthView comes through
 * its own provider instead of being read from the module here. ServiceViewFactory in this package
 * is a Provider<AuthView> that reads RouteModule.provideAuthView. Each get resolves every provider
 * anew and calls the module once, so this class holds no controller between calls.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.auth.AuthController;
import com.priravik.priravik.auth.AuthView;
import com.priravik.priravik.feature.main.address.AddressInteractor;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.BundleStorage;
import com.priravik.priravik.interactor.FavoritesView;
import com.priravik.priravik.interactor.OrderInteractor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides AuthController via RouteModule.provideAuthController.
 */
public final class ServiceControllerFactory implements Provider<AuthController> {
    private final RouteModule module;
    private final Provider<AuthInteractor> authInteractorProvider;
    /**
     * Typed as FavoritesView. SuggestAddressFactory is one provider of that type, built from
     * AppModule.provideOrderStatusInteractor.
     */
    private final Provider<FavoritesView> favoritesViewProvider;
    private final Provider<OrderInteractor> orderInteractorProvider;
    private final Provider<BundleStorage> bundleStorageProvider;
    private final Provider<AddressInteractor> addressInteractorProvider;
    /**
     * The view the controller reports to. It is resolved on each get, so the controller sees
     * whatever this provider returns at that moment.
     */
    private final Provider<AuthView> authViewProvider;

    /**
     * Stores the providers only, and none is called until get.
     */
    public ServiceControllerFactory(RouteModule module, Provider<AuthInteractor> authInteractorProvider, Provider<FavoritesView> favoritesViewProvider, Provider<OrderInteractor> orderInteractorProvider, Provider<BundleStorage> bundleStorageProvider, Provider<AddressInteractor> addressInteractorProvider, Provider<AuthView> authViewProvider) {
        this.module = module;
        this.authInteractorProvider = authInteractorProvider;
        this.favoritesViewProvider = favoritesViewProvider;
        this.orderInteractorProvider = orderInteractorProvider;
        this.bundleStorageProvider = bundleStorageProvider;
        this.addressInteractorProvider = addressInteractorProvider;
        this.authViewProvider = authViewProvider;
    }

    public static ServiceControllerFactory create(RouteModule module, Provider<AuthInteractor> authInteractorProvider, Provider<FavoritesView> favoritesViewProvider, Provider<OrderInteractor> orderInteractorProvider, Provider<BundleStorage> bundleStorageProvider, Provider<AddressInteractor> addressInteractorProvider, Provider<AuthView> authViewProvider) {
        return new ServiceControllerFactory(module, authInteractorProvider, favoritesViewProvider, orderInteractorProvider, bundleStorageProvider, addressInteractorProvider, authViewProvider);
    }

    /**
     * The parameter list mirrors RouteModule.provideAuthController in order. A null controller
     * raises NullPointerException instead of being injected.
     */
    public static AuthController provideAuthController(RouteModule instance, AuthInteractor authInteractor, FavoritesView favoritesView, OrderInteractor orderInteractor, BundleStorage bundleStorage, AddressInteractor addressInteractor, AuthView authView) {
        return Preconditions.checkNotNullFromProvides(instance.provideAuthController(authInteractor, favoritesView, orderInteractor, bundleStorage, addressInteractor, authView));
    }

    @Override
    public AuthController get() {
        // Providers are read in field order, from authInteractor to authView, each exactly once
        // per call.
        return provideAuthController(module, authInteractorProvider.get(), favoritesViewProvider.get(), orderInteractorProvider.get(), bundleStorageProvider.get(), addressInteractorProvider.get(), authViewProvider.get());
    }
}
