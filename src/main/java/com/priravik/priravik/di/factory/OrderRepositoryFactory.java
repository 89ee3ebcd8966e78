/*
 * Supplies an EventParamProcessor from AppContextModule.provideOrderRepositoryProcessor, which
 * takes no inputs. get delegates to provideOrderRepository, and a null result from the module is
 * turned into a NullPointerException instead of being returned.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics2.EventParamProcessor;

public final class OrderRepositoryFactory implements javax.inject.Provider<EventParamProcessor> {

  private final AppContextModule module;

  public OrderRepositoryFactory(AppContextModule module) {
    this.module = module;
  }

  public static OrderRepositoryFactory create(AppContextModule module) {
    return new OrderRepositoryFactory(module);
  }

  public static EventParamProcessor provideOrderRepository(AppContextModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideOrderRepositoryProcessor());
  }

  @Override
  public EventParamProcessor get() {
    return provideOrderRepository(module);
  }
}
