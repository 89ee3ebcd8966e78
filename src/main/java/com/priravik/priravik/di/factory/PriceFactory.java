package com.priravik.priravik.di.factory;

import com.priravik.priravik.debugstorage.TagStorage;
import com.priravik.priravik.data.LocalPushDataSource;
import com.priravik.priravik.interactor.PushMessageInteractor;
import d.a.b_2;

/**
 * Supplies PushMessageInteractor through AppModule's provideNotificationsInteractor. Its
 * LocalPushDataSource input is the type RemoteConfigFactory supplies.
 */
public final class PriceFactory implements e.a.a {
    private final AppModule moduleProvider;
    private final e.a.a<TagStorage> tagStorageProvider;
    private final e.a.a<LocalPushDataSource> localPushDataSourceProvider;

    public PriceFactory(AppModule appModule, e.a.a<TagStorage> tagStorageProvider, e.a.a<LocalPushDataSource> localPushDataSourceProvider) {
        this.moduleProvider = appModule;
        this.tagStorageProvider = tagStorageProvider;
        this.localPushDataSourceProvider = localPushDataSourceProvider;
    }

    public static PriceFactory create(AppModule appModule, e.a.a<TagStorage> tagStorageProvider, e.a.a<LocalPushDataSource> localPushDataSourceProvider) {
        return new PriceFactory(appModule, tagStorageProvider, localPushDataSourceProvider);
    }

    public static PushMessageInteractor provideInstance(AppModule appModule, TagStorage tagStorage, LocalPushDataSource localPushDataSource) {
        return b_2.c(appModule.provideNotificationsInteractor(tagStorage, localPushDataSource));
    }

    @Override // e.a.a
    public PushMessageInteractor get() {
        // Tag storage is read before the push data source, matching the module method's order.
        // Both are resolved fresh on every call.
        return provideInstance(this.moduleProvider, this.tagStorageProvider.get(), this.localPushDataSourceProvider.get());
    }
}
