package com.priravik.priravik.di.factory;

import com.priravik.priravik.account.PictureCache;
import com.priravik.priravik.debugstorage.TagStorage;
import com.priravik.priravik.data.JsonProvider;
import com.priravik.priravik.data.LocalDataSource;
import com.priravik.priravik.interactor.PushMessageRepository;
import com.priravik.priravik.util2.NotificationCenter;
import d.a.b_2;

/**
 * Builds the NotificationCenter from AppModule and five suppliers. It holds no instance itself, so
 * every get() asks the module again.
 */
public final class CoreServiceFactory implements e.a.a {
    private final AppModule moduleProvider;
    private final e.a.a<JsonProvider> jsonProvider;
    private final e.a.a<PushMessageRepository> pushMessageRepositoryProvider;
    private final e.a.a<LocalDataSource> localDataSourceProvider;
    private final e.a.a<PictureCache> pictureCacheProvider;
    private final e.a.a<TagStorage> tagStorageProvider;

    /**
     * References are stored unchecked, so a null supplier fails only when get() dereferences it.
     */
    public CoreServiceFactory(AppModule appModule, e.a.a<JsonProvider> jsonProvider, e.a.a<PushMessageRepository> pushMessageRepositoryProvider, e.a.a<LocalDataSource> localDataSourceProvider, e.a.a<PictureCache> pictureCacheProvider, e.a.a<TagStorage> tagStorageProvider) {
        this.moduleProvider = appModule;
        this.jsonProvider = jsonProvider;
        this.pushMessageRepositoryProvider = pushMessageRepositoryProvider;
        this.localDataSourceProvider = localDataSourceProvider;
        this.pictureCacheProvider = pictureCacheProvider;
        this.tagStorageProvider = tagStorageProvider;
    }

    public static CoreServiceFactory create(AppModule appModule, e.a.a<JsonProvider> jsonProvider, e.a.a<PushMessageRepository> pushMessageRepositoryProvider, e.a.a<LocalDataSource> localDataSourceProvider, e.a.a<PictureCache> pictureCacheProvider, e.a.a<TagStorage> tagStorageProvider) {
        return new CoreServiceFactory(appModule, jsonProvider, pushMessageRepositoryProvider, localDataSourceProvider, pictureCacheProvider, tagStorageProvider);
    }

    /**
     * For callers that already hold resolved instances. Argument order must match
     * provideNotificationCenter.
     */
    public static NotificationCenter provideInstance(AppModule appModule, JsonProvider jsonProvider, PushMessageRepository pushMessageRepository, LocalDataSource localDataSource, PictureCache pictureCache, TagStorage tagStorage) {
        return b_2.c(appModule.provideNotificationCenter(jsonProvider, pushMessageRepository, localDataSource, pictureCache, tagStorage));
    }

    @Override // e.a.a
    public NotificationCenter get() {
        // Suppliers are read left to right. If one throws, the later ones are not read and the
        // module is not called.
        return provideInstance(this.moduleProvider, this.jsonProvider.get(), this.pushMessageRepositoryProvider.get(), this.localDataSourceProvider.get(), this.pictureCacheProvider.get(), this.tagStorageProvider.get());
    }
}
