/*
 * Supplies an OptionsView by returning OptionsPresenterFactory.getRecreateOptionsDialog(), with
 * that object acting as the module and no other dependencies. get() delegates to the static
 * provideOptions, where a null from the module is rejected with NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.feature.options.order.OptionsView;

public final class OptionsProviderFactory implements javax.inject.Provider<OptionsView> {
  private final OptionsPresenterFactory module;

  public OptionsProviderFactory(OptionsPresenterFactory module) {
    this.module = module;
  }

  public static OptionsProviderFactory create(OptionsPresenterFactory module) {
    return new OptionsProviderFactory(module);
  }

  public static OptionsView provideOptions(OptionsPresenterFactory module) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.getRecreateOptionsDialog());
  }

  @Override
  public OptionsView get() {
    return provideOptions(module);
  }
}
