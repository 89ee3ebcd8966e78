/*
 * Supplies an EventParamProcessor built by AppContextModule.provideOrderStateProcessor from a
 * TagStorage and a PictureCacheListener. Both inputs are kept as providers, resolved only when get
 * runs, and then passed through the static provideOrderState. OrderRepositoryFactory in this
 * package provides the same EventParamProcessor type from a different module method, so which
 * processor a consumer receives depends on which of the two factories feeds it.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.account.PictureCacheListener;
import com.priravik.priravik.debugstorage.TagStorage;
import com.priravik.priravik.analytics2.EventParamProcessor;

public final class OrderStateFactory implements javax.inject.Provider<EventParamProcessor> {

  private final AppContextModule module;

  private final javax.inject.Provider<TagStorage> tagStorageProvider;

  private final javax.inject.Provider<PictureCacheListener> pictureCacheListenerProvider;

  public OrderStateFactory(AppContextModule module, javax.inject.Provider<TagStorage> tagStorageProvider,
      javax.inject.Provider<PictureCacheListener> pictureCacheListenerProvider) {
    this.module = module;
    this.tagStorageProvider = tagStorageProvider;
    this.pictureCacheListenerProvider = pictureCacheListenerProvider;
  }

  public static OrderStateFactory create(AppContextModule module,
      javax.inject.Provider<TagStorage> tagStorageProvider,
      javax.inject.Provider<PictureCacheListener> pictureCacheListenerProvider) {

    return new OrderStateFactory(module, tagStorageProvider, pictureCacheListenerProvider);
  }

  public static EventParamProcessor provideOrderState(AppContextModule instance,
      TagStorage tagStorage, PictureCacheListener pictureListener) {
    // A null result from the module is rejected here with a NullPointerException.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideOrderStateProcessor(tagStorage, pictureListener));
  }

  @Override
  public EventParamProcessor get() {
    return provideOrderState(module, tagStorageProvider.get(), pictureCacheListenerProvider.get());
  }
}
