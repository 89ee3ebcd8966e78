/*
 * Singleton ComponentFactory whose create hands the container to d_2.access$600 to build a new
 * HeartBeatInfo.
 */
package com.google.firebase.m;

import com.google.firebase.components.ComponentFactory;

final class b_2 implements ComponentFactory {
  private static final b_2 a = new b_2();

  private b_2() {}

  public static ComponentFactory b() {
    return a;
  }

  @Override
  public Object create(com.google.firebase.components.ComponentContainer container) {
    return d_2.access$600(container);
  }
}
