/*
 * Produces a TariffSelectionListener by calling
 * TariffDescriptionModule.createTariffDescriptionPresenter with a TariffInteractor and an
 * ApiService taken from providers. The interactor is the type TariffsInteractorFactory supplies.
 * Both inputs are resolved only inside get, fresh on each call.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.feature.tariffs.TariffSelectionListener;
import com.priravik.priravik.interactor.TariffInteractor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides TariffSelectionListener via TariffDescriptionModule.createTariffDescriptionPresenter.
 */
public final class TariffDescriptionPresenterFactory implements Provider<TariffSelectionListener> {
    private final TariffDescriptionModule module;
    /**
     * A provider rather than a value, so no tariff interactor is built when this factory is.
     */
    private final Provider<TariffInteractor> tariffInteractorProvider;
    private final Provider<ApiService> apiServiceProvider;

    public TariffDescriptionPresenterFactory(TariffDescriptionModule module, Provider<TariffInteractor> tariffInteractorProvider, Provider<ApiService> apiServiceProvider) {
        this.module = module;
        this.tariffInteractorProvider = tariffInteractorProvider;
        this.apiServiceProvider = apiServiceProvider;
    }

    public static TariffDescriptionPresenterFactory create(TariffDescriptionModule module, Provider<TariffInteractor> tariffInteractorProvider, Provider<ApiService> apiServiceProvider) {
        return new TariffDescriptionPresenterFactory(module, tariffInteractorProvider, apiServiceProvider);
    }

    /**
     * The module's return is checked once here, and get relies on this same check. A null listener
     * throws NullPointerException.
     */
    public static TariffSelectionListener createTariffDescriptionPresenter(TariffDescriptionModule instance, TariffInteractor tariffInteractor, ApiService apiService) {
        return Preconditions.checkNotNullFromProvides(instance.createTariffDescriptionPresenter(tariffInteractor, apiService));
    }

    @Override
    public TariffSelectionListener get() {
        // The tariff interactor is resolved before the API service.
        return createTariffDescriptionPresenter(module, tariffInteractorProvider.get(), apiServiceProvider.get());
    }
}
