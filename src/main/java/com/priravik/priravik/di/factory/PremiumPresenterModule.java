/*
 * Supplies PremiumPresenter by passing an API service, an auth interactor and the premium view
 * into PremiumModule.createPremiumPresenter. The three providers are stored at construction and
 * queried only inside get(), so constructing this class resolves nothing. The static method
 * performs the actual call and converts a null presenter into a NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.feature.premium.PremiumPresenter;
import com.priravik.priravik.feature.premium.PremiumView;
import com.priravik.priravik.interactor.AuthInteractor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides PremiumPresenter via PremiumModule.createPremiumPresenter.
 */
public final class PremiumPresenterModule implements Provider<PremiumPresenter> {
    private final PremiumModule module;
    private final Provider<ApiService> apiServiceProvider;
    private final Provider<AuthInteractor> authInteractorProvider;
    /**
     * The view arrives through its own provider rather than from the module, so the presenter gets
     * whatever that provider returns at get() time.
     */
    private final Provider<PremiumView> premiumViewProvider;

    public PremiumPresenterModule(PremiumModule module, Provider<ApiService> apiServiceProvider, Provider<AuthInteractor> authInteractorProvider, Provider<PremiumView> premiumViewProvider) {
        this.module = module;
        this.apiServiceProvider = apiServiceProvider;
        this.authInteractorProvider = authInteractorProvider;
        this.premiumViewProvider = premiumViewProvider;
    }

    public static PremiumPresenterModule create(PremiumModule module, Provider<ApiService> apiServiceProvider, Provider<AuthInteractor> authInteractorProvider, Provider<PremiumView> premiumViewProvider) {
        return new PremiumPresenterModule(module, apiServiceProvider, authInteractorProvider, premiumViewProvider);
    }

    public static PremiumPresenter createPremiumPresenter(PremiumModule instance, ApiService apiService, AuthInteractor authInteractor, PremiumView premiumView) {
        return Preconditions.checkNotNullFromProvides(instance.createPremiumPresenter(apiService, authInteractor, premiumView));
    }

    @Override
    public PremiumPresenter get() {
        // Arguments are evaluated left to right: API service, auth interactor, then view.
        return createPremiumPresenter(module, apiServiceProvider.get(), authInteractorProvider.get(), premiumViewProvider.get());
    }
}
