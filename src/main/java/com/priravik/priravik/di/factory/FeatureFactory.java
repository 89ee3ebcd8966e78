package com.priravik.priravik.di.factory;

import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.BundleStorage;
import com.priravik.priravik.interactor.FavoritesView;
import com.priravik.priravik.interactor.OrderInteractor;
import com.priravik.priravik.feature.main.address.AddressInteractor;
import com.priravik.priravik.auth.AuthController;
import com.priravik.priravik.auth.AuthView;
import d.a.b_2;

/**
 * The module type is FeedbackModule, but the result is an AuthController from its
 * provideAuthController. It is fed by six suppliers, including an AuthView.
 */
public final class FeatureFactory implements e.a.a {
    private final FeedbackModule moduleProvider;
    private final e.a.a<AuthInteractor> authInteractorProvider;
    private final e.a.a<FavoritesView> favoritesViewProvider;
    private final e.a.a<OrderInteractor> orderInteractorProvider;
    private final e.a.a<BundleStorage> bundleStorageProvider;
    private final e.a.a<AddressInteractor> addressInteractorProvider;
    private final e.a.a<AuthView> authViewProvider;

    /**
     * There are no null checks here, so a null supplier only fails at get(), not at construction.
     */
    public FeatureFactory(FeedbackModule feedbackModule, e.a.a<AuthInteractor> authInteractorProvider, e.a.a<FavoritesView> favoritesViewProvider, e.a.a<OrderInteractor> orderInteractorProvider, e.a.a<BundleStorage> bundleStorageProvider, e.a.a<AddressInteractor> addressInteractorProvider, e.a.a<AuthView> authViewProvider) {
        this.moduleProvider = feedbackModule;
        this.authInteractorProvider = authInteractorProvider;
        this.favoritesViewProvider = favoritesViewProvider;
        this.orderInteractorProvider = orderInteractorProvider;
        this.bundleStorageProvider = bundleStorageProvider;
        this.addressInteractorProvider = addressInteractorProvider;
        this.authViewProvider = authViewProvider;
    }

    public static FeatureFactory create(FeedbackModule feedbackModule, e.a.a<AuthInteractor> authInteractorProvider, e.a.a<FavoritesView> favoritesViewProvider, e.a.a<OrderInteractor> orderInteractorProvider, e.a.a<BundleStorage> bundleStorageProvider, e.a.a<AddressInteractor> addressInteractorProvider, e.a.a<AuthView> authViewProvider) {
        return new FeatureFactory(feedbackModule, authInteractorProvider, favoritesViewProvider, orderInteractorProvider, bundleStorageProvider, addressInteractorProvider, authViewProvider);
    }

    /**
     * For callers holding resolved instances. The six values go to provideAuthController in
     * exactly this order.
     */
    public static AuthController provideInstance(FeedbackModule feedbackModule, AuthInteractor authInteractor, FavoritesView favoritesView, OrderInteractor orderInteractor, BundleStorage bundleStorage, AddressInteractor addressInteractor, AuthView authView) {
        return b_2.c(feedbackModule.provideAuthController(authInteractor, favoritesView, orderInteractor, bundleStorage, addressInteractor, authView));
    }

    @Override // e.a.a
    public AuthController get() {
        // Each call resolves all six suppliers anew, left to right, and calls
        // provideAuthController again. Any sharing of the controller is up to the module.
        return provideInstance(this.moduleProvider, this.authInteractorProvider.get(), this.favoritesViewProvider.get(), this.orderInteractorProvider.get(), this.bundleStorageProvider.get(), this.addressInteractorProvider.get(), this.authViewProvider.get());
    }
}
