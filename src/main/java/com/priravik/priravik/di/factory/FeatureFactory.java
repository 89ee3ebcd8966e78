/*
 * Supplies an AuthController built by FeedbackModule.provideAuthController from six dependencies:
 * an auth interactor, a favorites view, an order interactor, bundle storage, an address interactor
 * and an auth view. get() resolves the six suppliers left to right in that order. It forwards the
 * values through the static provideInstance, which throws NullPointerException if the module
 * returns null. No state is kept beyond the module and the suppliers, so each get() triggers a
 * fresh provideAuthController call.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.BundleStorage;
import com.priravik.priravik.interactor.FavoritesView;
import com.priravik.priravik.interactor.OrderInteractor;
import com.priravik.priravik.feature.main.address.AddressInteractor;
import com.priravik.priravik.auth.AuthController;
import com.priravik.priravik.auth.AuthView;
import dagger.internal.Preconditions;

public final class FeatureFactory implements javax.inject.Provider {
    /**
     * The module is stored directly, not behind a supplier, so every controller from this factory
     * comes from the same FeedbackModule object.
     */
    private final FeedbackModule moduleProvider;
    private final javax.inject.Provider<AuthInteractor> authInteractorProvider;
    private final javax.inject.Provider<FavoritesView> favoritesViewProvider;
    private final javax.inject.Provider<OrderInteractor> orderInteractorProvider;
    private final javax.inject.Provider<BundleStorage> bundleStorageProvider;
    private final javax.inject.Provider<AddressInteractor> addressInteractorProvider;
    private final javax.inject.Provider<AuthView> authViewProvider;

    /**
     * Only stores the references. Null suppliers are not checked here and would fail at the first
     * get().
     */
    public FeatureFactory(FeedbackModule feedbackModule, javax.inject.Provider<AuthInteractor> authInteractorProvider, javax.inject.Provider<FavoritesView> favoritesViewProvider, javax.inject.Provider<OrderInteractor> orderInteractorProvider, javax.inject.Provider<BundleStorage> bundleStorageProvider, javax.inject.Provider<AddressInteractor> addressInteractorProvider, javax.inject.Provider<AuthView> authViewProvider) {
        this.moduleProvider = feedbackModule;
        this.authInteractorProvider = authInteractorProvider;
        this.favoritesViewProvider = favoritesViewProvider;
        this.orderInteractorProvider = orderInteractorProvider;
        this.bundleStorageProvider = bundleStorageProvider;
        this.addressInteractorProvider = addressInteractorProvider;
        this.authViewProvider = authViewProvider;
    }

    public static FeatureFactory create(FeedbackModule feedbackModule, javax.inject.Provider<AuthInteractor> authInteractorProvider, javax.inject.Provider<FavoritesView> favoritesViewProvider, javax.inject.Provider<OrderInteractor> orderInteractorProvider, javax.inject.Provider<BundleStorage> bundleStorageProvider, javax.inject.Provider<AddressInteractor> addressInteractorProvider, javax.inject.Provider<AuthView> authViewProvider) {
        return new FeatureFactory(feedbackModule, authInteractorProvider, favoritesViewProvider, orderInteractorProvider, bundleStorageProvider, addressInteractorProvider, authViewProvider);
    }

    public static AuthController provideInstance(FeedbackModule feedbackModule, AuthInteractor authInteractor, FavoritesView favoritesView, OrderInteractor orderInteractor, BundleStorage bundleStorage, AddressInteractor addressInteractor, AuthView authView) {
        // Public and static, so other code can call it with values it has already resolved. The
        // null check still applies on that path.
        return Preconditions.checkNotNullFromProvides(feedbackModule.provideAuthController(authInteractor, favoritesView, orderInteractor, bundleStorage, addressInteractor, authView));
    }

    @Override // javax.inject.Provider
    public AuthController get() {
        // The AuthView supplier is resolved last, so it runs only after the five other suppliers
        // have succeeded.
        return provideInstance(this.moduleProvider, this.authInteractorProvider.get(), this.favoritesViewProvider.get(), this.orderInteractorProvider.get(), this.bundleStorageProvider.get(), this.addressInteractorProvider.get(), this.authViewProvider.get());
    }
}
