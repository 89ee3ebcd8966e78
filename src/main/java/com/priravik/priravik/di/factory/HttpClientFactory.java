/*
 * Supplies an OkHttpClient made by AppModule2.provideOkHttpClient from the PriravikApplication
 * that applicationProvider yields. The static provideHttpClient makes the module call and the null
 * check. get only resolves the application and forwards it, so whether each call sees a new client
 * is up to the module.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.PriravikApplication;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class HttpClientFactory implements Provider {
    private final AppModule2 module;
    private final Provider<PriravikApplication> applicationProvider;

    public HttpClientFactory(AppModule2 module, Provider<PriravikApplication> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }
    public static HttpClientFactory create(AppModule2 module, Provider<PriravikApplication> applicationProvider) {
        return new HttpClientFactory(module, applicationProvider) ;
    }

    public static OkHttpClient provideHttpClient(AppModule2 instance, PriravikApplication priravikApi) {
        return Preconditions.checkNotNullFromProvides(instance.provideOkHttpClient(priravikApi));
    }

  @Override public OkHttpClient get() {
    return provideHttpClient(module, applicationProvider.get());
  }
}
