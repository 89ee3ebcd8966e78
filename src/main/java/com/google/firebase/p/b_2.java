package com.google.firebase.p;

/**
 * One shared instance is enough because this factory keeps no state; construction is delegated to
 * c_2.
 */
final class b_2 implements com.google.firebase.components.h_2 {
  private static final b_2 a = new b_2();

  private b_2() {}

  public static com.google.firebase.components.h_2 b() {
    return a;
  }

  @Override
  public Object a(com.google.firebase.components.e_2 container) {
    return c_2.access$600(container);
  }
}
