/*
 * Builds a TariffInteractor from an API service, a payment repository and a profile repository
 * through AppModule.provideTariffsInteractor. Several consumers in this package take that type:
 * TariffDescriptionPresenterFactory and TariffsPresenterFactory through providers, and
 * TemplateModule as a plain argument. The class keeps no instance, so each get calls the module
 * anew.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.data.PaymentRepository;
import com.priravik.priravik.data.ProfileRepository;
import com.priravik.priravik.interactor.TariffInteractor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides TariffInteractor via AppModule.provideTariffsInteractor.
 */
public final class TariffsInteractorFactory implements Provider<TariffInteractor> {
    private final AppModule module;
    private final Provider<ApiService> apiServiceProvider;
    private final Provider<PaymentRepository> paymentRepositoryProvider;
    /**
     * ProfileRepository is also an input of SuggestAddressFactory, and the providers here read it
     * independently.
     */
    private final Provider<ProfileRepository> profileRepositoryProvider;

    public TariffsInteractorFactory(AppModule module, Provider<ApiService> apiServiceProvider, Provider<PaymentRepository> paymentRepositoryProvider, Provider<ProfileRepository> profileRepositoryProvider) {
        this.module = module;
        this.apiServiceProvider = apiServiceProvider;
        this.paymentRepositoryProvider = paymentRepositoryProvider;
        this.profileRepositoryProvider = profileRepositoryProvider;
    }

    public static TariffsInteractorFactory create(AppModule module, Provider<ApiService> apiServiceProvider, Provider<PaymentRepository> paymentRepositoryProvider, Provider<ProfileRepository> profileRepositoryProvider) {
        return new TariffsInteractorFactory(module, apiServiceProvider, paymentRepositoryProvider, profileRepositoryProvider);
    }

    /**
     * Argument order mirrors the module method. A null interactor becomes a NullPointerException.
     */
    public static TariffInteractor provideTariffsInteractor(AppModule instance, ApiService apiService, PaymentRepository paymentRepository, ProfileRepository profileRepository) {
        return Preconditions.checkNotNullFromProvides(instance.provideTariffsInteractor(apiService, paymentRepository, profileRepository));
    }

    @Override
    public TariffInteractor get() {
        // Three provider reads per call: apiService first, then the payment and profile
        // repositories.
        return provideTariffsInteractor(module, apiServiceProvider.get(), paymentRepositoryProvider.get(), profileRepositoryProvider.get());
    }
}
