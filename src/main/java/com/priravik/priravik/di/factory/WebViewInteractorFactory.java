/*
 * Supplies WebViewInteractor instances by calling AppModule.provideDriverInteractor with an
 * ApiService fetched from the injected provider on each get(). The static provideWebViewInteractor
 * holds the not-null check and serves callers that already have the module and service.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.api.ApiService;
import com.priravik.priravik.interactor.WebViewInteractor;

public final class WebViewInteractorFactory implements javax.inject.Provider<WebViewInteractor> {
  private final AppModule module;

  private final javax.inject.Provider<ApiService> apiProvider;

  public WebViewInteractorFactory(AppModule module,
      javax.inject.Provider<ApiService> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  public static WebViewInteractorFactory create(AppModule module,
      javax.inject.Provider<ApiService> apiProvider) {
    return new WebViewInteractorFactory(module, apiProvider);
  }

  public static WebViewInteractor provideWebViewInteractor(AppModule module, ApiService api) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideDriverInteractor(api));
  }

  @Override
  public WebViewInteractor get() {
    // Resolution of the ApiService is deferred to this call.
    return provideWebViewInteractor(module, apiProvider.get());
  }
}
