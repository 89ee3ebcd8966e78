/*
 * Builds the MainScreenEvents object by passing an EventLogger to
 * AppContextModule.provideMainScreenEvents, and throws a NullPointerException if the module
 * returns null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.analytics.MainScreenEvents;
import com.priravik.priravik.analytics2.EventLogger;
import dagger.internal.Preconditions;

public final class AddressSearchFactory {
  public static MainScreenEvents provideAddressSearch(AppContextModule instance, EventLogger logger) {
    return Preconditions.checkNotNullFromProvides(instance.provideMainScreenEvents(logger));
  }
}
