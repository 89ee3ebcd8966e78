package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.trip.cancel.CancelReasonsView;
import d.a.b_2;

/**
 * Supplies the CancelReasonsView from CancelReasonsModule.getCancelReasonsView.
 * TripPresenterFactory takes this type as its view dependency.
 */
public final class TripStoreFactory implements e.a.a<CancelReasonsView> {
  private final CancelReasonsModule module;

  public TripStoreFactory(CancelReasonsModule module) {
    this.module = module;
  }

  public static TripStoreFactory create(CancelReasonsModule module) {
    return new TripStoreFactory(module);
  }

  public static CancelReasonsView provideTripStore(CancelReasonsModule instance) {
    return b_2.c(instance.getCancelReasonsView());
  }

  @Override
  public CancelReasonsView get() {
    return provideTripStore(module);
  }
}
