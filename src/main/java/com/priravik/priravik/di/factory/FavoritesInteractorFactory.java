/*
 * Builds a FavoritesInteractor from AppModule using an ApiService and a TemplatesRepository. get()
 * pulls both from their providers and hands them to the static provideFavoritesInteractor, which
 * calls the module and throws NullPointerException if it returns null. No instance is kept, so
 * each get() asks both providers and the module again.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.data.TemplatesRepository;
import com.priravik.priravik.interactor.FavoritesInteractor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides FavoritesInteractor via AppModule.provideFavoritesInteractor.
 */
public final class FavoritesInteractorFactory implements Provider<FavoritesInteractor> {
    private final AppModule module;
    private final Provider<ApiService> apiServiceProvider;
    private final Provider<TemplatesRepository> templatesRepositoryProvider;

    public FavoritesInteractorFactory(AppModule module, Provider<ApiService> apiServiceProvider, Provider<TemplatesRepository> templatesRepositoryProvider) {
        this.module = module;
        this.apiServiceProvider = apiServiceProvider;
        this.templatesRepositoryProvider = templatesRepositoryProvider;
    }

    public static FavoritesInteractorFactory create(AppModule module, Provider<ApiService> apiServiceProvider, Provider<TemplatesRepository> templatesRepositoryProvider) {
        return new FavoritesInteractorFactory(module, apiServiceProvider, templatesRepositoryProvider);
    }

    public static FavoritesInteractor provideFavoritesInteractor(AppModule instance, ApiService apiService, TemplatesRepository templatesRepository) {
        // Arguments reach the module in the same order as the providers: API service first, then
        // templates repository.
        return Preconditions.checkNotNullFromProvides(instance.provideFavoritesInteractor(apiService, templatesRepository));
    }

    @Override
    public FavoritesInteractor get() {
        // Both providers are queried on every call, even if an earlier call already produced an
        // interactor.
        return provideFavoritesInteractor(module, apiServiceProvider.get(), templatesRepositoryProvider.get());
    }
}
