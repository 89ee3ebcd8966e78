package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.interactor.AuctionInteractor;
import com.priravik.priravik.data.AuctionOffersRepository;
import com.priravik.priravik.data.ProfileRepository;

/**
 * Supplies AuctionInteractor from AppModule, built from the auction offers repository, the API
 * service and the profile repository.
 */
public final class ServiceFactory implements e.a.a<AuctionInteractor> {

  private final AppModule module;

  private final e.a.a<AuctionOffersRepository> auctionRepositoryProvider;

  private final e.a.a<ApiService> apiProvider;

  private final e.a.a<ProfileRepository> profileRepositoryProvider;

  /**
   * Stores the providers only; they are called anew on each get().
   */
  public ServiceFactory(AppModule module,
      e.a.a<AuctionOffersRepository> auctionRepositoryProvider, e.a.a<ApiService> apiProvider,
      e.a.a<ProfileRepository> profileRepositoryProvider) {
    this.module = module;
    this.auctionRepositoryProvider = auctionRepositoryProvider;
    this.apiProvider = apiProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  public static ServiceFactory create(AppModule module,
      e.a.a<AuctionOffersRepository> auctionRepositoryProvider,
      e.a.a<ApiService> apiProvider, e.a.a<ProfileRepository> profileRepositoryProvider) {

    return new ServiceFactory(module, auctionRepositoryProvider, apiProvider,
        profileRepositoryProvider);
  }

  /**
   * Static form for callers holding the three dependencies; argument order matches
   * provideAuctionInteractor.
   */
  public static AuctionInteractor provideService(AppModule instance,
      AuctionOffersRepository auctionRepository, ApiService api,
      ProfileRepository profileRepository) {
    return d.a.b_2
        .c(instance.provideAuctionInteractor(auctionRepository, api, profileRepository));
  }

  @Override
  public AuctionInteractor get() {
    // Dependencies are fetched left to right on each call, and a throw skips the rest.
    return provideService(module, auctionRepositoryProvider.get(), apiProvider.get(),
        profileRepositoryProvider.get());
  }
}
