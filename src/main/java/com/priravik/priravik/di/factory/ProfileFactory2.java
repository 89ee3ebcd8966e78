/*
 * Obtains MeetPointEvents2 from AppContextModule.provideMeetPointEvents with the given
 * EventLogger, and throws a NullPointerException if the module returns null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.MeetPointEvents2;
import com.priravik.priravik.analytics2.EventLogger;
import dagger.internal.Preconditions;

public final class ProfileFactory2 {
  public static MeetPointEvents2 provideProfile(AppContextModule instance, EventLogger logger) {
    return Preconditions.checkNotNullFromProvides(instance.provideMeetPointEvents(logger));
  }
}
