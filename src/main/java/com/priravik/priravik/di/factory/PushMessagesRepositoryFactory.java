/*
 * Provides PushMessagesRepository by passing a LocalDataSource to
 * AppModule.providePushMessagesRepository; the result is the input type that
 * PushMessagesInteractorFactory consumes. The data-source provider is queried only inside get(),
 * once per call.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.data.LocalDataSource;
import com.priravik.priravik.data.PushMessagesRepository;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides PushMessagesRepository via AppModule.providePushMessagesRepository.
 */
public final class PushMessagesRepositoryFactory implements Provider<PushMessagesRepository> {
    private final AppModule module;
    private final Provider<LocalDataSource> localDataSourceProvider;

    public PushMessagesRepositoryFactory(AppModule module, Provider<LocalDataSource> localDataSourceProvider) {
        this.module = module;
        this.localDataSourceProvider = localDataSourceProvider;
    }

    public static PushMessagesRepositoryFactory create(AppModule module, Provider<LocalDataSource> localDataSourceProvider) {
        return new PushMessagesRepositoryFactory(module, localDataSourceProvider);
    }

    /**
     * Static entry for callers that already hold a LocalDataSource; Dagger's Preconditions throws
     * a NullPointerException if the module returns null, so no null repository is injected.
     */
    public static PushMessagesRepository providePushMessagesRepository(AppModule instance, LocalDataSource localDataSource) {
        return Preconditions.checkNotNullFromProvides(instance.providePushMessagesRepository(localDataSource));
    }

    @Override
    public PushMessagesRepository get() {
        return providePushMessagesRepository(module, localDataSourceProvider.get());
    }
}
