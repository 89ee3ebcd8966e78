/*
 * Decides which heartbeat kind to report for a tag, based on timing state kept in
 * HeartBeatInfoStorage. The component from b() declares a required Context and the set of
 * HeartBeatConsumer. Its factory, the b_2 singleton, calls access$600, which reads both from the
 * container into the two-argument constructor. That constructor wraps the storage lookup in a
 * Lazy, builds a one-thread executor, and delegates to the three-argument constructor, which only
 * stores the fields. getHeartBeatCode asks storage twice per call and maps the two answers to one
 * of four codes.
 */
package com.google.firebase.m;

import android.content.Context;

import com.google.firebase.components.Dependency;
import com.google.firebase.components.Lazy;
import com.google.firebase.heartbeatinfo.HeartBeatConsumer;
import com.google.firebase.heartbeatinfo.HeartBeatInfo;
import com.google.firebase.heartbeatinfo.HeartBeatInfoStorage;
import com.google.firebase.inject.Provider;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class d_2 implements HeartBeatInfo {
  private static final ThreadFactory a_4 = d_2::access$800;
  private final Set<HeartBeatConsumer> c;
  private final Executor d;
  private Provider<HeartBeatInfoStorage> b;

  d_2(final Context context, Set<HeartBeatConsumer> providers) {
    // Storage comes from access$700 only inside the Lazy, so getInstance is not called at
    // construction but when the provider's get() is first used. The pool has zero core threads and
    // a maximum of one, so tasks in the unbounded queue run one at a time on a thread from a_4
    // named heartbeat-information-executor. That thread ends after 30 idle seconds.
    this(
        new Lazy<>(() -> access$700(context)),
        providers,
        new ThreadPoolExecutor(
            0 /* core thread pool size */,
            1 /* max thread pool size */,
            30L /* keepAliveTime */,
            TimeUnit.SECONDS /* keepAliveTime unit */,
            new LinkedBlockingQueue<Runnable>(),
            a_4));
  }

  d_2(
      Provider<HeartBeatInfoStorage> heartBeatInfoStorageProvider,
      Set<HeartBeatConsumer> providers,
      Executor executor) {
    this.b = heartBeatInfoStorageProvider;
    this.c = providers;
    this.d = executor;
  }

  public static com.google.firebase.components.Component<HeartBeatInfo> b() {
    return com.google.firebase.components.Component.builder(HeartBeatInfo.class)
        .add(Dependency.required(Context.class))
        .add(Dependency.setOf(HeartBeatConsumer.class))
        .factory(b_2.b())
        .build();
  }

  /**
   * Builds an instance from the container's Context and the full set of HeartBeatConsumer registered there.
   */
  static HeartBeatInfo access$600(com.google.firebase.components.ComponentContainer container) {
    return new d_2(container.get(Context.class), container.setOf(HeartBeatConsumer.class));
  }

  static HeartBeatInfoStorage access$700(Context context) {
    return HeartBeatInfoStorage.getInstance(context);
  }

  static Thread access$800(Runnable runnable) {
    return new Thread(runnable, "heartbeat-information-executor");
  }

  @Override
  public HeartBeatInfo.HeartBeat getHeartBeatCode(String heartBeatTag) {
    // Both checks get the same timestamp, so they judge the same instant, and both run on every
    // call before any branch is chosen.
    long currentMillis = System.currentTimeMillis();
    boolean shouldSendSdkHeartBeat = b.get().shouldSendSdkHeartBeat(heartBeatTag, currentMillis);
    boolean shouldSendGlobalHeartBeat = b.get().shouldSendGlobalHeartBeat(currentMillis);
    // Example: sdk true and global false skip the first two branches and return SDK; both false
    // fall through to NONE.
    if (shouldSendSdkHeartBeat && shouldSendGlobalHeartBeat) {
      return HeartBeatInfo.HeartBeat.COMBINED;
    } else if (shouldSendGlobalHeartBeat) {
      return HeartBeatInfo.HeartBeat.GLOBAL;
    } else if (shouldSendSdkHeartBeat) {
      return HeartBeatInfo.HeartBeat.SDK;
    }
    return HeartBeatInfo.HeartBeat.NONE;
  }
}
