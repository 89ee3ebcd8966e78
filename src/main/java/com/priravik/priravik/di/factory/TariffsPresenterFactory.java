/*
 * Assembles a TariffsPresenter from an ApiService, an AuthInteractor, a TariffInteractor and a
 * PaymentInteractor by calling TariffsModule.createTariffsPresenter. All four come from providers
 * read only in get. If this factory is wired to TariffsInteractorFactory, for example, the tariff
 * interactor is built through that chain only when the presenter is requested. No presenter is
 * kept between calls.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.feature.tariffs.TariffsPresenter;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.PaymentInteractor;
import com.priravik.priravik.interactor.TariffInteractor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides TariffsPresenter via TariffsModule.createTariffsPresenter.
 */
public final class TariffsPresenterFactory implements Provider<TariffsPresenter> {
    private final TariffsModule module;
    private final Provider<ApiService> apiServiceProvider;
    private final Provider<AuthInteractor> authInteractorProvider;
    /**
     * The same type that TariffsInteractorFactory supplies and TariffDescriptionPresenterFactory
     * also consumes.
     */
    private final Provider<TariffInteractor> tariffInteractorProvider;
    /**
     * PaymentInteractor, which the replenish and template screens' modules also require.
     */
    private final Provider<PaymentInteractor> paymentInteractorProvider;

    public TariffsPresenterFactory(TariffsModule module, Provider<ApiService> apiServiceProvider, Provider<AuthInteractor> authInteractorProvider, Provider<TariffInteractor> tariffInteractorProvider, Provider<PaymentInteractor> paymentInteractorProvider) {
        this.module = module;
        this.apiServiceProvider = apiServiceProvider;
        this.authInteractorProvider = authInteractorProvider;
        this.tariffInteractorProvider = tariffInteractorProvider;
        this.paymentInteractorProvider = paymentInteractorProvider;
    }

    public static TariffsPresenterFactory create(TariffsModule module, Provider<ApiService> apiServiceProvider, Provider<AuthInteractor> authInteractorProvider, Provider<TariffInteractor> tariffInteractorProvider, Provider<PaymentInteractor> paymentInteractorProvider) {
        return new TariffsPresenterFactory(module, apiServiceProvider, authInteractorProvider, tariffInteractorProvider, paymentInteractorProvider);
    }

    /**
     * Passes arguments in module order. A null presenter stops with NullPointerException instead
     * of being injected.
     */
    public static TariffsPresenter createTariffsPresenter(TariffsModule instance, ApiService apiService, AuthInteractor authInteractor, TariffInteractor tariffInteractor, PaymentInteractor paymentInteractor) {
        return Preconditions.checkNotNullFromProvides(instance.createTariffsPresenter(apiService, authInteractor, tariffInteractor, paymentInteractor));
    }

    @Override
    public TariffsPresenter get() {
        // Providers are called once each, in field order, on every get.
        return createTariffsPresenter(module, apiServiceProvider.get(), authInteractorProvider.get(), tariffInteractorProvider.get(), paymentInteractorProvider.get());
    }
}
