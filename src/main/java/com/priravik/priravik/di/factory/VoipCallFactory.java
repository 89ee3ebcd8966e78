/*
 * Produces a CallContactsInteractor from AppModule.provideVoIpCallInteractor, given a
 * VoIpInteractor and an ApiService. get() resolves the VoIP provider first and the API provider
 * second, then calls the static provideVoipCall. provideVoipCall throws a NullPointerException
 * when the module returns null. Each get() reaches the module again, and nothing is kept here.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.interactor.CallContactsInteractor;
import com.priravik.priravik.feature.voip.VoIpInteractor;
import dagger.internal.Preconditions;

public final class VoipCallFactory implements javax.inject.Provider<CallContactsInteractor> {
  private final AppModule module;

  private final javax.inject.Provider<VoIpInteractor> voipProvider;

  private final javax.inject.Provider<ApiService> apiProvider;

  public VoipCallFactory(
      AppModule module,
      javax.inject.Provider<VoIpInteractor> voipProvider,
      javax.inject.Provider<ApiService> apiProvider) {
    this.module = module;
    this.voipProvider = voipProvider;
    this.apiProvider = apiProvider;
  }

  public static VoipCallFactory create(
      AppModule module,
      javax.inject.Provider<VoIpInteractor> voipProvider,
      javax.inject.Provider<ApiService> apiProvider) {
    return new VoipCallFactory(module, voipProvider, apiProvider);
  }

  /**
   * Static form for callers that already hold both dependencies and have no factory instance.
   */
  public static CallContactsInteractor provideVoipCall(AppModule instance, VoIpInteractor voip, ApiService api) {
    return Preconditions.checkNotNullFromProvides(instance.provideVoIpCallInteractor(voip, api));
  }

  @Override
  public CallContactsInteractor get() {
    return provideVoipCall(module, voipProvider.get(), apiProvider.get());
  }
}
