/*
 * Assembles a NotificationCenter from an AppModule and five supplied inputs: JSON handling, the
 * push message repository, local data, a picture cache and tag storage. On each get() it asks the
 * five suppliers in field order, left to right. It passes their values with the stored module to
 * provideInstance, which calls provideNotificationCenter and refuses a null result. The
 * constructor only stores references, and no supplier is touched until get(), so building this
 * factory builds none of its dependencies.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.account.PictureCache;
import com.priravik.priravik.debugstorage.TagStorage;
import com.priravik.priravik.data.JsonProvider;
import com.priravik.priravik.data.LocalDataSource;
import com.priravik.priravik.interactor.PushMessageRepository;
import com.priravik.priravik.util2.NotificationCenter;
import dagger.internal.Preconditions;

public final class CoreServiceFactory implements javax.inject.Provider {
    private final AppModule moduleProvider;
    /**
     * Despite the shorter name, this is still a supplier of JsonProvider and is read with get()
     * like the others.
     */
    private final javax.inject.Provider<JsonProvider> jsonProvider;
    private final javax.inject.Provider<PushMessageRepository> pushMessageRepositoryProvider;
    private final javax.inject.Provider<LocalDataSource> localDataSourceProvider;
    private final javax.inject.Provider<PictureCache> pictureCacheProvider;
    private final javax.inject.Provider<TagStorage> tagStorageProvider;

    /**
     * All six parameters have distinct types, so a misordered call fails to compile rather than
     * wiring the wrong object.
     */
    public CoreServiceFactory(AppModule appModule, javax.inject.Provider<JsonProvider> jsonProvider, javax.inject.Provider<PushMessageRepository> pushMessageRepositoryProvider, javax.inject.Provider<LocalDataSource> localDataSourceProvider, javax.inject.Provider<PictureCache> pictureCacheProvider, javax.inject.Provider<TagStorage> tagStorageProvider) {
        this.moduleProvider = appModule;
        this.jsonProvider = jsonProvider;
        this.pushMessageRepositoryProvider = pushMessageRepositoryProvider;
        this.localDataSourceProvider = localDataSourceProvider;
        this.pictureCacheProvider = pictureCacheProvider;
        this.tagStorageProvider = tagStorageProvider;
    }

    public static CoreServiceFactory create(AppModule appModule, javax.inject.Provider<JsonProvider> jsonProvider, javax.inject.Provider<PushMessageRepository> pushMessageRepositoryProvider, javax.inject.Provider<LocalDataSource> localDataSourceProvider, javax.inject.Provider<PictureCache> pictureCacheProvider, javax.inject.Provider<TagStorage> tagStorageProvider) {
        return new CoreServiceFactory(appModule, jsonProvider, pushMessageRepositoryProvider, localDataSourceProvider, pictureCacheProvider, tagStorageProvider);
    }

    public static NotificationCenter provideInstance(AppModule appModule, JsonProvider jsonProvider, PushMessageRepository pushMessageRepository, LocalDataSource localDataSource, PictureCache pictureCache, TagStorage tagStorage) {
        return Preconditions.checkNotNullFromProvides(appModule.provideNotificationCenter(jsonProvider, pushMessageRepository, localDataSource, pictureCache, tagStorage));
    }

    @Override // javax.inject.Provider
    public NotificationCenter get() {
        // If any supplier throws, the remaining ones are not asked and no NotificationCenter is
        // built.
        return provideInstance(this.moduleProvider, this.jsonProvider.get(), this.pushMessageRepositoryProvider.get(), this.localDataSourceProvider.get(), this.pictureCacheProvider.get(), this.tagStorageProvider.get());
    }
}
