/*
 * Produces a PushMessageInteractor from AppModule.provideNotificationsInteractor, given TagStorage
 * and a LocalPushDataSource. get() resolves the tag storage supplier first, then the push data
 * source supplier. It passes both with the stored module to provideInstance, whose null check
 * turns a null result into a NullPointerException. LocalPushDataSource is the type
 * RemoteConfigFactory yields, so the two factories can be chained.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.debugstorage.TagStorage;
import com.priravik.priravik.data.LocalPushDataSource;
import com.priravik.priravik.interactor.PushMessageInteractor;
import dagger.internal.Preconditions;

public final class PriceFactory implements javax.inject.Provider {
    private final AppModule moduleProvider;
    private final javax.inject.Provider<TagStorage> tagStorageProvider;
    /**
     * Resolved second in get(), so if the tag storage supplier throws, this one is never asked.
     */
    private final javax.inject.Provider<LocalPushDataSource> localPushDataSourceProvider;

    public PriceFactory(AppModule appModule, javax.inject.Provider<TagStorage> tagStorageProvider, javax.inject.Provider<LocalPushDataSource> localPushDataSourceProvider) {
        this.moduleProvider = appModule;
        this.tagStorageProvider = tagStorageProvider;
        this.localPushDataSourceProvider = localPushDataSourceProvider;
    }

    public static PriceFactory create(AppModule appModule, javax.inject.Provider<TagStorage> tagStorageProvider, javax.inject.Provider<LocalPushDataSource> localPushDataSourceProvider) {
        return new PriceFactory(appModule, tagStorageProvider, localPushDataSourceProvider);
    }

    public static PushMessageInteractor provideInstance(AppModule appModule, TagStorage tagStorage, LocalPushDataSource localPushDataSource) {
        return Preconditions.checkNotNullFromProvides(appModule.provideNotificationsInteractor(tagStorage, localPushDataSource));
    }

    @Override // javax.inject.Provider
    public PushMessageInteractor get() {
        return provideInstance(this.moduleProvider, this.tagStorageProvider.get(), this.localPushDataSourceProvider.get());
    }
}
