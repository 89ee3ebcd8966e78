/*
 * Exposes CancelReasonsModule.getCancelReasonsView as a Provider of CancelReasonsView, which is
 * the kind of provider TripPresenterFactory takes for its view argument. Each get() asks the
 * module again and turns a null result into a NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.trip.cancel.CancelReasonsView;
import dagger.internal.Preconditions;

public final class TripStoreFactory implements javax.inject.Provider<CancelReasonsView> {
  private final CancelReasonsModule module;

  public TripStoreFactory(CancelReasonsModule module) {
    this.module = module;
  }

  public static TripStoreFactory create(CancelReasonsModule module) {
    return new TripStoreFactory(module);
  }

  public static CancelReasonsView provideTripStore(CancelReasonsModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.getCancelReasonsView());
  }

  @Override
  public CancelReasonsView get() {
    return provideTripStore(module);
  }
}
