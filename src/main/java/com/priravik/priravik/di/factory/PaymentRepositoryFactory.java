/*
 * Supplies PaymentRepository by passing a LocalDataSource to AppModule.provideCommonRepository.
 * get() queries the data-source provider on each call and hands the value to the static method,
 * which rejects a null repository with a NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.data.LocalDataSource;
import com.priravik.priravik.data.PaymentRepository;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides PaymentRepository via AppModule.provideCommonRepository.
 */
public final class PaymentRepositoryFactory implements Provider<PaymentRepository> {
    private final AppModule module;
    private final Provider<LocalDataSource> localDataSourceProvider;

    public PaymentRepositoryFactory(AppModule module, Provider<LocalDataSource> localDataSourceProvider) {
        this.module = module;
        this.localDataSourceProvider = localDataSourceProvider;
    }

    public static PaymentRepositoryFactory create(AppModule module, Provider<LocalDataSource> localDataSourceProvider) {
        return new PaymentRepositoryFactory(module, localDataSourceProvider);
    }

    /**
     * Callable without a factory instance when a component already holds a LocalDataSource;
     * nothing is cached between calls.
     */
    public static PaymentRepository provideCommonRepository(AppModule instance, LocalDataSource localDataSource) {
        return Preconditions.checkNotNullFromProvides(instance.provideCommonRepository(localDataSource));
    }

    @Override
    public PaymentRepository get() {
        return provideCommonRepository(module, localDataSourceProvider.get());
    }
}
