/*
 * Supplies CountryLoginEvents by passing an EventLogger, resolved from its provider on each get
 * call, to AppContextModule.provideOrderTracker.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.CountryLoginEvents;
import com.priravik.priravik.analytics2.EventLogger;

public final class OrderTrackerFactory implements javax.inject.Provider<CountryLoginEvents> {

  private final AppContextModule module;

  /**
   * This provider is resolved lazily inside get, not when the factory is built.
   */
  private final javax.inject.Provider<EventLogger> loggerProvider;

  public OrderTrackerFactory(AppContextModule module, javax.inject.Provider<EventLogger> loggerProvider) {
    this.module = module;
    this.loggerProvider = loggerProvider;
  }

  public static OrderTrackerFactory create(AppContextModule module,
      javax.inject.Provider<EventLogger> loggerProvider) {
    return new OrderTrackerFactory(module, loggerProvider);
  }

  public static CountryLoginEvents provideOrderTracker(AppContextModule instance,
      EventLogger logger) {
    // The result goes through checkNotNullFromProvides, so a module that returns null causes a
    // NullPointerException rather than a null CountryLoginEvents.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideOrderTracker(logger));
  }

  @Override
  public CountryLoginEvents get() {
    return provideOrderTracker(module, loggerProvider.get());
  }
}
