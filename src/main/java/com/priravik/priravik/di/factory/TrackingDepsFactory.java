/*
 * Exposes TrackingModule.provideTrackingView as a Provider of TrackingView, the view type that
 * TrackingServiceFactory receives through viewProvider. Each get calls the module anew and rejects
 * null with a NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.services.tracking.TrackingView;

public final class TrackingDepsFactory implements javax.inject.Provider<TrackingView> {

  private final TrackingModule module;

  public TrackingDepsFactory(TrackingModule module) {
    this.module = module;
  }

  public static TrackingDepsFactory create(TrackingModule module) {
    return new TrackingDepsFactory(module);
  }

  public static TrackingView provideTrackingDeps(TrackingModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideTrackingView());
  }

  @Override
  public TrackingView get() {
    return provideTrackingDeps(module);
  }
}
