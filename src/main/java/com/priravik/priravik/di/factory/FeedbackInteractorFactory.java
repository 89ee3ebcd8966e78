/*
 * Builds a FeedbackInteractor from AppModule with an ApiService. get() fetches the service from
 * its provider and passes it to the static provideFeedbackInteractor, which calls the module and
 * throws NullPointerException on null. No result is cached, so each get() repeats both steps.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.interactor.FeedbackInteractor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides FeedbackInteractor via AppModule.provideFeedbackInteractor.
 */
public final class FeedbackInteractorFactory implements Provider<FeedbackInteractor> {
    private final AppModule module;
    private final Provider<ApiService> apiServiceProvider;

    public FeedbackInteractorFactory(AppModule module, Provider<ApiService> apiServiceProvider) {
        this.module = module;
        this.apiServiceProvider = apiServiceProvider;
    }

    public static FeedbackInteractorFactory create(AppModule module, Provider<ApiService> apiServiceProvider) {
        return new FeedbackInteractorFactory(module, apiServiceProvider);
    }

    public static FeedbackInteractor provideFeedbackInteractor(AppModule instance, ApiService apiService) {
        // The static form lets a caller that already holds an ApiService skip the provider.
        return Preconditions.checkNotNullFromProvides(instance.provideFeedbackInteractor(apiService));
    }

    @Override
    public FeedbackInteractor get() {
        return provideFeedbackInteractor(module, apiServiceProvider.get());
    }
}
