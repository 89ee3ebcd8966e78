package com.google.firebase.p;

import com.google.firebase.components.q;

import java.util.Iterator;
import java.util.Set;

public class c_2 implements i {

  private final String a;
  private final d_2 b;

  c_2(Set<f_2> versions, d_2 heartBeatInfo) {
    a = d(versions);
    this.b = heartBeatInfo;
  }

  public static com.google.firebase.components.d_2<i> b() {
    return com.google.firebase.components.d_2.a(i.class)
        .b(q.j(f_2.class))
        .f(b_2.b())
        .d();
  }

  /**
   * The set of f_2 is read once here, so the cached string never reflects later changes to that
   * set.
   */
  static i access$600(com.google.firebase.components.e_2 container) {
    return new c_2(container.d(f_2.class), d_2.a());
  }

  /**
   * Writes b() and c() of each entry joined by '/', with a single space between entries and none
   * trailing. Two entries give "x/1 y/2"; an empty set gives "". Order follows the set's iterator.
   */
  private static String d(Set<f_2> versions) {
    StringBuilder builder = new StringBuilder();
    for (Iterator<f_2> iterator = versions.iterator(); iterator.hasNext(); ) {
      f_2 versionInfo = iterator.next();
      builder.append(versionInfo.b());
      builder.append('/');
      builder.append(versionInfo.c());

      if (iterator.hasNext()) {
        builder.append(' ');
      }
    }
    return builder.toString();
  }

  @Override
  public String a() {
    // b.b() is read on every call, so its part is rebuilt each time; when it is empty, only the
    // cached string is returned.
    if (b.b().isEmpty()) {
      return a;
    } else {
      return a + ' ' + d(b.b());
    }
  }
}
