package com.google.firebase.p;

import com.google.firebase.components.Dependency;
import com.google.firebase.platforminfo.GlobalLibraryVersionRegistrar;
import com.google.firebase.platforminfo.LibraryVersion;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.util.Iterator;
import java.util.Set;

public class c_2 implements UserAgentPublisher {

  private final String a;
  private final GlobalLibraryVersionRegistrar b;

  c_2(Set<LibraryVersion> versions, GlobalLibraryVersionRegistrar heartBeatInfo) {
    a = d(versions);
    this.b = heartBeatInfo;
  }

  public static com.google.firebase.components.Component<UserAgentPublisher> b() {
    return com.google.firebase.components.Component.builder(UserAgentPublisher.class)
        .add(Dependency.setOf(LibraryVersion.class))
        .factory(b_2.b())
        .build();
  }

  /**
   * The set of LibraryVersion is read once here, so the cached string never reflects later changes to that
   * set.
   */
  static UserAgentPublisher access$600(com.google.firebase.components.ComponentContainer container) {
    return new c_2(container.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance());
  }

  /**
   * Writes getLibraryName() and getVersion() of each entry joined by '/', with a single space between entries and none
   * trailing. Two entries give "x/1 y/2"; an empty set gives "". Order follows the set's iterator.
   */
  private static String d(Set<LibraryVersion> versions) {
    StringBuilder builder = new StringBuilder();
    for (Iterator<LibraryVersion> iterator = versions.iterator(); iterator.hasNext(); ) {
      LibraryVersion versionInfo = iterator.next();
      builder.append(versionInfo.getLibraryName());
      builder.append('/');
      builder.append(versionInfo.getVersion());

      if (iterator.hasNext()) {
        builder.append(' ');
      }
    }
    return builder.toString();
  }

  @Override
  public String getUserAgent() {
    // b.getRegisteredVersions() is read on every call, so its part is rebuilt each time; when it is empty, only the
    // cached string is returned.
    if (b.getRegisteredVersions().isEmpty()) {
      return a;
    } else {
      return a + ' ' + d(b.getRegisteredVersions());
    }
  }
}
