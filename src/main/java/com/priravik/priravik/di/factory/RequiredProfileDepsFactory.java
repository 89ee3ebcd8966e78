/*
 * Exposes RequiredProfileModule.provideRequiredProfileView as a Provider of RequiredProfileView,
 * the view type that RequiredProfileFactory takes through its viewProvider. Every get calls the
 * module again, and a null view is turned into a NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.required_profile.RequiredProfileView;

public final class RequiredProfileDepsFactory implements javax.inject.Provider<RequiredProfileView> {

  private final RequiredProfileModule module;

  public RequiredProfileDepsFactory(RequiredProfileModule module) {
    this.module = module;
  }

  public static RequiredProfileDepsFactory create(RequiredProfileModule module) {
    return new RequiredProfileDepsFactory(module);
  }

  public static RequiredProfileView provideRequiredProfileDeps(RequiredProfileModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideRequiredProfileView());
  }

  @Override
  public RequiredProfileView get() {
    return provideRequiredProfileDeps(module);
  }
}
