package com.priravik.priravik.di.factory;

import com.priravik.priravik.debugstorage.TagStorage;
import com.priravik.priravik.interactor.AuctionInteractor;
import com.priravik.priravik.interactor.AuthInteractor;
import com.priravik.priravik.interactor.BundleStorage;
import com.priravik.priravik.interactor.TripsInteractor;
import com.priravik.priravik.feature.services.tracking.TrackingServiceControl;
import com.priravik.priravik.feature.services.tracking.TrackingView;

/**
 * Supplies TrackingServiceControl from TrackingModule, combining six dependencies that are fetched
 * fresh on every get() call.
 */
public final class TrackingServiceFactory implements e.a.a<TrackingServiceControl> {

  private final TrackingModule module;

  private final e.a.a<TagStorage> tagStorageProvider;

  private final e.a.a<AuthInteractor> authProvider;

  private final e.a.a<TripsInteractor> tripsProvider;

  private final e.a.a<BundleStorage> bundleProvider;

  private final e.a.a<AuctionInteractor> auctionProvider;

  private final e.a.a<TrackingView> viewProvider;

  /**
   * Stores the six providers without calling them, so building the factory resolves nothing.
   */
  public TrackingServiceFactory(TrackingModule module, e.a.a<TagStorage> tagStorageProvider,
      e.a.a<AuthInteractor> authProvider, e.a.a<TripsInteractor> tripsProvider,
      e.a.a<BundleStorage> bundleProvider, e.a.a<AuctionInteractor> auctionProvider,
      e.a.a<TrackingView> viewProvider) {
    this.module = module;
    this.tagStorageProvider = tagStorageProvider;
    this.authProvider = authProvider;
    this.tripsProvider = tripsProvider;
    this.bundleProvider = bundleProvider;
    this.auctionProvider = auctionProvider;
    this.viewProvider = viewProvider;
  }

  /**
   * Does the same as the constructor; every call returns a new factory object.
   */
  public static TrackingServiceFactory create(TrackingModule module,
      e.a.a<TagStorage> tagStorageProvider, e.a.a<AuthInteractor> authProvider,
      e.a.a<TripsInteractor> tripsProvider, e.a.a<BundleStorage> bundleProvider,
      e.a.a<AuctionInteractor> auctionProvider, e.a.a<TrackingView> viewProvider) {

    return new TrackingServiceFactory(module, tagStorageProvider, authProvider, tripsProvider,
        bundleProvider, auctionProvider, viewProvider);
  }

  /**
   * Argument order matches provideTrackingServiceControl. Each parameter has a distinct type, so
   * swapping two fails to compile.
   */
  public static TrackingServiceControl provideTrackingService(TrackingModule instance,
      TagStorage tagStorage, AuthInteractor auth, TripsInteractor trips, BundleStorage bundle,
      AuctionInteractor auction, TrackingView view) {
    return d.a.b_2
        .c(instance.provideTrackingServiceControl(tagStorage, auth, trips, bundle, auction, view));
  }

  @Override
  public TrackingServiceControl get() {
    // Providers are called left to right in parameter order. If one throws, the later ones are not
    // called and no control is built.
    return provideTrackingService(module, tagStorageProvider.get(), authProvider.get(),
        tripsProvider.get(), bundleProvider.get(), auctionProvider.get(), viewProvider.get());
  }
}
