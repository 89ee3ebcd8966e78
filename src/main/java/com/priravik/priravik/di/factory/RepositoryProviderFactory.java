/*
 * Supplies an EmergencyPhonesView by returning
 * EmergencyPhonesPresenterFactory.getEmergencyPhonesFragment(), so the module type used by
 * EmergencyPresenterFactory also yields the view that factory consumes. get() delegates to the
 * static provideEmergencyPhonesView, which throws NullPointerException on a null result.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.emergency.EmergencyPhonesView;

public final class RepositoryProviderFactory implements javax.inject.Provider<EmergencyPhonesView> {
  private final EmergencyPhonesPresenterFactory module;

  public RepositoryProviderFactory(EmergencyPhonesPresenterFactory module) {
    this.module = module;
  }

  public static RepositoryProviderFactory create(EmergencyPhonesPresenterFactory module) {
    return new RepositoryProviderFactory(module);
  }

  public static EmergencyPhonesView provideEmergencyPhonesView(EmergencyPhonesPresenterFactory module) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.getEmergencyPhonesFragment());
  }

  @Override
  public EmergencyPhonesView get() {
    return provideEmergencyPhonesView(module);
  }
}
