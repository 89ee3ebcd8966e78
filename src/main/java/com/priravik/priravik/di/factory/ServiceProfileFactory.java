/*
 * Exposes FeedbackModule.provideAuthView as a Provider of AuthView. get forwards to
 * provideServiceProfile, which asks the module on every call and throws a NullPointerException if
 * the module returns null.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.auth.AuthView;

public final class ServiceProfileFactory implements javax.inject.Provider<AuthView> {

  private final FeedbackModule module;

  public ServiceProfileFactory(FeedbackModule module) {
    this.module = module;
  }

  public static ServiceProfileFactory create(FeedbackModule module) {
    return new ServiceProfileFactory(module);
  }

  public static AuthView provideServiceProfile(FeedbackModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideAuthView());
  }

  @Override
  public AuthView get() {
    return provideServiceProfile(module);
  }
}
