/*
 * Supplies an AuctionInteractor by feeding an AuctionOffersRepository, an ApiService and a
 * ProfileRepository to AppModule.provideAuctionInteractor. The three inputs are held as providers
 * and resolved only inside get, one call each per request. The static provideService then applies
 * the module method and rejects a null result with a NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.interactor.AuctionInteractor;
import com.priravik.priravik.data.AuctionOffersRepository;
import com.priravik.priravik.data.ProfileRepository;

public final class ServiceFactory implements javax.inject.Provider<AuctionInteractor> {

  private final AppModule module;

  /**
   * This field carries the same AuctionOffersRepository type that LocationFactory supplies from
   * AppModule.provideAuctionRepository.
   */
  private final javax.inject.Provider<AuctionOffersRepository> auctionRepositoryProvider;

  private final javax.inject.Provider<ApiService> apiProvider;

  private final javax.inject.Provider<ProfileRepository> profileRepositoryProvider;

  public ServiceFactory(AppModule module,
      javax.inject.Provider<AuctionOffersRepository> auctionRepositoryProvider, javax.inject.Provider<ApiService> apiProvider,
      javax.inject.Provider<ProfileRepository> profileRepositoryProvider) {
    this.module = module;
    this.auctionRepositoryProvider = auctionRepositoryProvider;
    this.apiProvider = apiProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  public static ServiceFactory create(AppModule module,
      javax.inject.Provider<AuctionOffersRepository> auctionRepositoryProvider,
      javax.inject.Provider<ApiService> apiProvider, javax.inject.Provider<ProfileRepository> profileRepositoryProvider) {

    return new ServiceFactory(module, auctionRepositoryProvider, apiProvider,
        profileRepositoryProvider);
  }

  public static AuctionInteractor provideService(AppModule instance,
      AuctionOffersRepository auctionRepository, ApiService api,
      ProfileRepository profileRepository) {
    return dagger.internal.Preconditions
        .checkNotNullFromProvides(instance.provideAuctionInteractor(auctionRepository, api, profileRepository));
  }

  @Override
  public AuctionInteractor get() {
    // Resolution follows provideService's parameter order: auction repository, then API service,
    // then profile repository.
    return provideService(module, auctionRepositoryProvider.get(), apiProvider.get(),
        profileRepositoryProvider.get());
  }
}
