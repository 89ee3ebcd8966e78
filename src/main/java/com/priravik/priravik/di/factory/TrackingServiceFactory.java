/*
 * Produces a TrackingServiceControl by passing six dependencies (tag storage, auth, trips, bundle
 * storage, auction and the tracking view) to TrackingModule.provideTrackingServiceControl. The
 * factory keeps them as providers, so none is resolved when it is built. Each get resolves all six
 * in declaration order and hands them to the static provideTrackingService, which performs the
 * module call and the non-null check for both this path and direct static callers.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.debugstorage.TagStorage;
import com.priravik.priravik.interactor.AuctionInteractor;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.BundleStorage;
import com.priravik.priravik.interactor.TripsInteractor;
import com.priravik.priravik.feature.services.tracking.TrackingServiceControl;
import com.priravik.priravik.feature.services.tracking.TrackingView;

public final class TrackingServiceFactory implements javax.inject.Provider<TrackingServiceControl> {

  private final TrackingModule module;

  private final javax.inject.Provider<TagStorage> tagStorageProvider;

  private final javax.inject.Provider<AuthInteractor> authProvider;

  private final javax.inject.Provider<TripsInteractor> tripsProvider;

  private final javax.inject.Provider<BundleStorage> bundleProvider;

  /**
   * This is the same AuctionInteractor type that ServiceFactory in this package supplies.
   */
  private final javax.inject.Provider<AuctionInteractor> auctionProvider;

  /**
   * TrackingDepsFactory also reads TrackingModule and exposes the module's TrackingView as a
   * provider.
   */
  private final javax.inject.Provider<TrackingView> viewProvider;

  public TrackingServiceFactory(TrackingModule module, javax.inject.Provider<TagStorage> tagStorageProvider,
      javax.inject.Provider<AuthInteractor> authProvider, javax.inject.Provider<TripsInteractor> tripsProvider,
      javax.inject.Provider<BundleStorage> bundleProvider, javax.inject.Provider<AuctionInteractor> auctionProvider,
      javax.inject.Provider<TrackingView> viewProvider) {
    this.module = module;
    this.tagStorageProvider = tagStorageProvider;
    this.authProvider = authProvider;
    this.tripsProvider = tripsProvider;
    this.bundleProvider = bundleProvider;
    this.auctionProvider = auctionProvider;
    this.viewProvider = viewProvider;
  }

  public static TrackingServiceFactory create(TrackingModule module,
      javax.inject.Provider<TagStorage> tagStorageProvider, javax.inject.Provider<AuthInteractor> authProvider,
      javax.inject.Provider<TripsInteractor> tripsProvider, javax.inject.Provider<BundleStorage> bundleProvider,
      javax.inject.Provider<AuctionInteractor> auctionProvider, javax.inject.Provider<TrackingView> viewProvider) {

    return new TrackingServiceFactory(module, tagStorageProvider, authProvider, tripsProvider,
        bundleProvider, auctionProvider, viewProvider);
  }

  public static TrackingServiceControl provideTrackingService(TrackingModule instance,
      TagStorage tagStorage, AuthInteractor auth, TripsInteractor trips, BundleStorage bundle,
      AuctionInteractor auction, TrackingView view) {
    // If the module returns null, checkNotNullFromProvides throws a NullPointerException, so get
    // never returns a null control.
    return dagger.internal.Preconditions
        .checkNotNullFromProvides(instance.provideTrackingServiceControl(tagStorage, auth, trips, bundle, auction, view));
  }

  @Override
  public TrackingServiceControl get() {
    // Providers are called again on every get. Whether the six dependencies are shared between
    // controls depends entirely on those providers.
    return provideTrackingService(module, tagStorageProvider.get(), authProvider.get(),
        tripsProvider.get(), bundleProvider.get(), auctionProvider.get(), viewProvider.get());
  }
}
