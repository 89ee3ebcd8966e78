package com.priravik.priravik.di.factory;

import com.priravik.priravik.data.OrderEditor;

/**
 * Supplies OrderEditor via AppModule.provideOrderRepository, calling that method again on each
 * get().
 */
public final class SettingsFactory implements e.a.a<OrderEditor> {

  private final AppModule module;

  public SettingsFactory(AppModule module) {
    this.module = module;
  }

  public static SettingsFactory create(AppModule module) {
    return new SettingsFactory(module);
  }

  public static OrderEditor provideSettings(AppModule instance) {
    return d.a.b_2.c(instance.provideOrderRepository());
  }

  @Override
  public OrderEditor get() {
    return provideSettings(module);
  }
}
