/*
 * Exposes AppModule.provideOrderRepository as a Provider of OrderEditor, the type that
 * OrderFactory2 takes through orderEditorProvider. A null result from the module causes a
 * NullPointerException.
 */
package com.priravik.priravik.di.factory;

import com.priravik.priravik.data.OrderEditor;

public final class SettingsFactory implements javax.inject.Provider<OrderEditor> {

  private final AppModule module;

  public SettingsFactory(AppModule module) {
    this.module = module;
  }

  public static SettingsFactory create(AppModule module) {
    return new SettingsFactory(module);
  }

  public static OrderEditor provideSettings(AppModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideOrderRepository());
  }

  @Override
  public OrderEditor get() {
    return provideSettings(module);
  }
}
