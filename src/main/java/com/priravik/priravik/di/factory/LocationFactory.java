/*
 * Exposes AppModule.provideAuctionRepository as a Provider of AuctionOffersRepository. get
 * delegates to the static provideLocation, which fails with a NullPointerException if the module
 * returns null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.data.AuctionOffersRepository;

public final class LocationFactory implements javax.inject.Provider<AuctionOffersRepository> {

  private final AppModule module;

  public LocationFactory(AppModule module) {
    this.module = module;
  }

  public static LocationFactory create(AppModule module) {
    return new LocationFactory(module);
  }

  public static AuctionOffersRepository provideLocation(AppModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideAuctionRepository());
  }

  @Override
  public AuctionOffersRepository get() {
    return provideLocation(module);
  }
}
