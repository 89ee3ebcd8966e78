package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.MeetPointEvents2;
import com.priravik.priravik.analytics2.EventLogger;
import d.a.b_2;

/**
 * Only a static method, with no instance or get(), so callers pass the EventLogger in.
 */
public final class ProfileFactory2 {
  public static MeetPointEvents2 provideProfile(AppContextModule instance, EventLogger logger) {
    return b_2.c(instance.provideMeetPointEvents(logger));
  }
}
