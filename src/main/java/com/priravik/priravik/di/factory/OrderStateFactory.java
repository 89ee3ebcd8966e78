package com.priravik.priravik.di.factory;

import com.priravik.priravik.account.PictureCacheListener;
import com.priravik.priravik.debugstorage.TagStorage;
import com.priravik.priravik.analytics2.EventParamProcessor;

/**
 * Supplies EventParamProcessor via AppContextModule.provideOrderStateProcessor.
 * OrderRepositoryFactory yields the same type from a different module method, so the factory a
 * caller holds decides which processor it gets.
 */
public final class OrderStateFactory implements e.a.a<EventParamProcessor> {

  private final AppContextModule module;

  private final e.a.a<TagStorage> tagStorageProvider;

  private final e.a.a<PictureCacheListener> pictureCacheListenerProvider;

  public OrderStateFactory(AppContextModule module, e.a.a<TagStorage> tagStorageProvider,
      e.a.a<PictureCacheListener> pictureCacheListenerProvider) {
    this.module = module;
    this.tagStorageProvider = tagStorageProvider;
    this.pictureCacheListenerProvider = pictureCacheListenerProvider;
  }

  public static OrderStateFactory create(AppContextModule module,
      e.a.a<TagStorage> tagStorageProvider,
      e.a.a<PictureCacheListener> pictureCacheListenerProvider) {

    return new OrderStateFactory(module, tagStorageProvider, pictureCacheListenerProvider);
  }

  public static EventParamProcessor provideOrderState(AppContextModule instance,
      TagStorage tagStorage, PictureCacheListener pictureListener) {
    return d.a.b_2.c(instance.provideOrderStateProcessor(tagStorage, pictureListener));
  }

  @Override
  public EventParamProcessor get() {
    // Tag storage is fetched before the picture cache listener, following argument order.
    return provideOrderState(module, tagStorageProvider.get(), pictureCacheListenerProvider.get());
  }
}
