package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.CountryLoginEvents;
import com.priravik.priravik.analytics2.EventLogger;

/**
 * Supplies CountryLoginEvents via AppContextModule.provideOrderTracker, given an EventLogger.
 */
public final class OrderTrackerFactory implements e.a.a<CountryLoginEvents> {

  private final AppContextModule module;

  private final e.a.a<EventLogger> loggerProvider;

  public OrderTrackerFactory(AppContextModule module, e.a.a<EventLogger> loggerProvider) {
    this.module = module;
    this.loggerProvider = loggerProvider;
  }

  public static OrderTrackerFactory create(AppContextModule module,
      e.a.a<EventLogger> loggerProvider) {
    return new OrderTrackerFactory(module, loggerProvider);
  }

  public static CountryLoginEvents provideOrderTracker(AppContextModule instance,
      EventLogger logger) {
    return d.a.b_2.c(instance.provideOrderTracker(logger));
  }

  @Override
  public CountryLoginEvents get() {
    // The logger is fetched anew on each call and handed to the module.
    return provideOrderTracker(module, loggerProvider.get());
  }
}
