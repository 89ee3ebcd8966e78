package com.google.firebase.p;

public final class e_2 {

  /** Returns kotlin.KotlinVersion.CURRENT as a string, or null if that class is not on the classpath. */
  public static String a() {
    // A class absent from the classpath fails here as an Error, so only that type is caught.
    try {
      return kotlin.KotlinVersion.CURRENT.toString();
    } catch (NoClassDefFoundError e) {
      return null;
    }
  }
}
