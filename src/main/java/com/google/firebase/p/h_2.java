package com.google.firebase.p;

import android.content.Context;

import com.google.firebase.components.q;

public class h_2 {
  /**
   * The value is fixed when the component is declared.
   */
  public static com.google.firebase.components.d_2<?> a(String libraryName, String version) {
    return com.google.firebase.components.d_2.g(f_2.a(libraryName, version), f_2.class);
  }

  public interface a<T> {

    String a(T context);
  }

  /**
   * Here the value is worked out per container: the extractor gets that container's Context when
   * the component is created, not when it is declared.
   */
  public static com.google.firebase.components.d_2<?> b(
      String libraryName, a<Context> extractor) {
    return com.google.firebase.components.d_2.h(f_2.class)
        .b(q.i(Context.class))
        .f(g_2.b(libraryName, extractor))
        .d();
  }

  static f_2 access$600(
      String libraryName, a<Context> extractor, com.google.firebase.components.e_2 container) {
    return f_2.a(libraryName, extractor.a(container.a(Context.class)));
  }
}
