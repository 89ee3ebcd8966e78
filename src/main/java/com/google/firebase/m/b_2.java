package com.google.firebase.m;

import com.google.firebase.components.h_2;

/**
 * One shared instance is enough because this factory keeps no state of its own.
 */
final class b_2 implements h_2 {
  private static final b_2 a = new b_2();

  private b_2() {}

  public static h_2 b() {
    return a;
  }

  @Override
  public Object a(com.google.firebase.components.e_2 container) {
    return d_2.access$600(container);
  }
}
