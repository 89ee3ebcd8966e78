/*
 * Supplies TemplatesRepository to the injection graph by calling
 * AppModule.provideFavoritesRepository with a TagStorage and a LocalDataSource taken from their
 * providers. The static create and provideFavoritesRepository let a caller build the factory or
 * call the module directly, and get() joins the two for Provider users.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.data.LocalDataSource;
import com.priravik.priravik.data.TemplatesRepository;
import com.priravik.priravik.debugstorage.TagStorage;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides TemplatesRepository via AppModule.provideFavoritesRepository.
 */
public final class TemplatesRepositoryFactory implements Provider<TemplatesRepository> {
    private final AppModule module;
    private final Provider<TagStorage> tagStorageProvider;
    private final Provider<LocalDataSource> localDataSourceProvider;

    public TemplatesRepositoryFactory(AppModule module, Provider<TagStorage> tagStorageProvider, Provider<LocalDataSource> localDataSourceProvider) {
        this.module = module;
        this.tagStorageProvider = tagStorageProvider;
        this.localDataSourceProvider = localDataSourceProvider;
    }

    public static TemplatesRepositoryFactory create(AppModule module, Provider<TagStorage> tagStorageProvider, Provider<LocalDataSource> localDataSourceProvider) {
        return new TemplatesRepositoryFactory(module, tagStorageProvider, localDataSourceProvider);
    }

    public static TemplatesRepository provideFavoritesRepository(AppModule instance, TagStorage tagStorage, LocalDataSource localDataSource) {
        // checkNotNullFromProvides throws if the module returns null, so this never hands out a
        // null repository.
        return Preconditions.checkNotNullFromProvides(instance.provideFavoritesRepository(tagStorage, localDataSource));
    }

    @Override
    public TemplatesRepository get() {
        // Each call asks both providers again and calls the module again.
        return provideFavoritesRepository(module, tagStorageProvider.get(), localDataSourceProvider.get());
    }
}
