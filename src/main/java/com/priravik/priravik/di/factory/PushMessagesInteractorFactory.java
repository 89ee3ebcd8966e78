/*
 * Binds PushMessageRepository by combining an ApiService and a PushMessagesRepository in
 * AppModule.providePushMessagesInteractor. The two repository types differ by one letter and by
 * package: the plural one is an input, the singular one is the result. Each get() resolves both
 * inputs again and lets the static method call the module and reject null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.data.PushMessagesRepository;
import com.priravik.priravik.interactor.PushMessageRepository;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides PushMessageRepository via AppModule.providePushMessagesInteractor.
 */
public final class PushMessagesInteractorFactory implements Provider<PushMessageRepository> {
    private final AppModule module;
    private final Provider<ApiService> apiServiceProvider;
    /**
     * PushMessagesRepositoryFactory, alongside this class, produces this input type; it is fetched
     * only when get() runs.
     */
    private final Provider<PushMessagesRepository> pushMessagesRepositoryProvider;

    public PushMessagesInteractorFactory(AppModule module, Provider<ApiService> apiServiceProvider, Provider<PushMessagesRepository> pushMessagesRepositoryProvider) {
        this.module = module;
        this.apiServiceProvider = apiServiceProvider;
        this.pushMessagesRepositoryProvider = pushMessagesRepositoryProvider;
    }

    public static PushMessagesInteractorFactory create(AppModule module, Provider<ApiService> apiServiceProvider, Provider<PushMessagesRepository> pushMessagesRepositoryProvider) {
        return new PushMessagesInteractorFactory(module, apiServiceProvider, pushMessagesRepositoryProvider);
    }

    public static PushMessageRepository providePushMessagesInteractor(AppModule instance, ApiService apiService, PushMessagesRepository pushMessagesRepository) {
        return Preconditions.checkNotNullFromProvides(instance.providePushMessagesInteractor(apiService, pushMessagesRepository));
    }

    @Override
    public PushMessageRepository get() {
        // The API service is fetched before the repository, and a provider that throws stops the
        // call.
        return providePushMessagesInteractor(module, apiServiceProvider.get(), pushMessagesRepositoryProvider.get());
    }
}
