/*
 * Builds components that each add one LibraryVersion to the set that c_2 joins into its user
 * agent. a fixes the version string when the component is defined. b defers it until creation,
 * when the container supplies a Context and extractor.a turns it into the version.
 */
package com.google.firebase.p;

import android.content.Context;

import com.google.firebase.components.Dependency;
import com.google.firebase.platforminfo.LibraryVersion;

public class h_2 {
  public static com.google.firebase.components.Component<?> a(String libraryName, String version) {
    return com.google.firebase.components.Component.intoSet(LibraryVersion.create(libraryName, version), LibraryVersion.class);
  }

  public interface a<T> {

    String a(T context);
  }

  public static com.google.firebase.components.Component<?> b(
      String libraryName, a<Context> extractor) {
    return com.google.firebase.components.Component.intoSetBuilder(LibraryVersion.class)
        .add(Dependency.required(Context.class))
        .factory(container -> access$600(libraryName, extractor, container))
        .build();
  }

  /**
   * Runs inside the factory from b, so the extractor is called once per creation with the
   * container's Context.
   */
  static LibraryVersion access$600(
      String libraryName, a<Context> extractor, com.google.firebase.components.ComponentContainer container) {
    return LibraryVersion.create(libraryName, extractor.a(container.get(Context.class)));
  }
}
