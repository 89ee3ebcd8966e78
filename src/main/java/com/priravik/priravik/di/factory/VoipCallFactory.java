package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.interactor.CallContactsInteractor;
import com.priravik.priravik.feature.voip.VoIpInteractor;
import d.a.b_2;

/**
 * Supplies a CallContactsInteractor from AppModule.provideVoIpCallInteractor. Each get() resolves
 * the VoIpInteractor and ApiService afresh and calls the module again; nothing is cached here.
 */
public final class VoipCallFactory implements e.a.a<CallContactsInteractor> {
  private final AppModule module;

  private final e.a.a<VoIpInteractor> voipProvider;

  private final e.a.a<ApiService> apiProvider;

  public VoipCallFactory(
      AppModule module,
      e.a.a<VoIpInteractor> voipProvider,
      e.a.a<ApiService> apiProvider) {
    this.module = module;
    this.voipProvider = voipProvider;
    this.apiProvider = apiProvider;
  }

  public static VoipCallFactory create(
      AppModule module,
      e.a.a<VoIpInteractor> voipProvider,
      e.a.a<ApiService> apiProvider) {
    return new VoipCallFactory(module, voipProvider, apiProvider);
  }

  public static CallContactsInteractor provideVoipCall(AppModule instance, VoIpInteractor voip, ApiService api) {
    return b_2.c(instance.provideVoIpCallInteractor(voip, api));
  }

  @Override
  public CallContactsInteractor get() {
    // The VoIpInteractor is resolved first; if that throws, the ApiService provider is never
    // queried.
    return provideVoipCall(module, voipProvider.get(), apiProvider.get());
  }
}
