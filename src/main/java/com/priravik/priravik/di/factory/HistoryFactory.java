/*
 * Produces a TripsRepository by calling AppModule.provideTripsRepository with a LocalDataSource
 * and a TagStorage, both fetched from their providers on each get. The module's null result is
 * turned into a NullPointerException, so consumers can rely on a non-null repository.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.data.LocalDataSource;
import com.priravik.priravik.data.TripsRepository;
import com.priravik.priravik.debugstorage.TagStorage;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HistoryFactory implements Provider {
    private final AppModule module;
    private final Provider<LocalDataSource> historyApiProvider;
    private final Provider<TagStorage> historyStoreProvider;

    public HistoryFactory(AppModule module, Provider<LocalDataSource> historyApiProvider, Provider<TagStorage> historyStoreProvider) {
        this.module = module;
        this.historyApiProvider = historyApiProvider;
        this.historyStoreProvider = historyStoreProvider;
    }
    public static HistoryFactory create(AppModule module, Provider<LocalDataSource> historyApiProvider, Provider<TagStorage> historyStoreProvider) {
        return new HistoryFactory(module, historyApiProvider, historyStoreProvider) ;
    }

    public static TripsRepository provideHistory(AppModule instance, LocalDataSource historyApi, TagStorage historyStore) {
        return Preconditions.checkNotNullFromProvides(instance.provideTripsRepository(historyApi, historyStore));
    }

  /**
   * Both providers are queried on every call, LocalDataSource first; this class stores no
   * repository between calls.
   */
  @Override public TripsRepository get() {
    return provideHistory(module, historyApiProvider.get(), historyStoreProvider.get());
  }
}
