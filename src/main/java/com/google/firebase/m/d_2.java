package com.google.firebase.m;

import android.content.Context;

import com.google.firebase.components.q;
import com.google.firebase.components.t;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class d_2 implements f_2 {
  /**
   * Every worker thread of the pool below comes from this factory.
   */
  private static final ThreadFactory a_4 = c_2.a();
  private final Set<e_2> c;
  private final Executor d;
  private com.google.firebase.n.b_2<g_2> b;

  /**
   * Core size 0 with max 1 means at most one worker, which exits after 30 idle seconds; the
   * unbounded queue makes extra tasks wait and run one at a time.
   */
  d_2(final Context context, Set<e_2> providers) {
    this(
        new t(com.google.firebase.m.a.a(context)),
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
      com.google.firebase.n.b_2<g_2> heartBeatInfoStorageProvider,
      Set<e_2> providers,
      Executor executor) {
    this.b = heartBeatInfoStorageProvider;
    this.c = providers;
    this.d = executor;
  }

  public static com.google.firebase.components.d_2<f_2> b() {
    return com.google.firebase.components.d_2.a(f_2.class)
        .b(q.i(Context.class))
        .b(q.j(e_2.class))
        .f(b_2.b())
        .d();
  }

  /**
   * Builds an instance from the container's Context and the full set of e_2 registered there.
   */
  static f_2 access$600(com.google.firebase.components.e_2 container) {
    return new d_2(container.a(Context.class), container.d(e_2.class));
  }

  static g_2 access$700(Context context) {
    return g_2.a(context);
  }

  static Thread access$800(Runnable runnable) {
    // The fixed name makes this pool's thread easy to spot in thread dumps.
    return new Thread(runnable, "heartbeat-information-executor");
  }

  @Override
  public f_2.a a(String heartBeatTag) {
    // The clock is read once so both checks judge the same instant; both always run before any
    // branch. COMBINED needs both, otherwise GLOBAL, then SDK, else NONE.
    long currentMillis = System.currentTimeMillis();
    boolean shouldSendSdkHeartBeat = b.get().d(heartBeatTag, currentMillis);
    boolean shouldSendGlobalHeartBeat = b.get().c(currentMillis);
    if (shouldSendSdkHeartBeat && shouldSendGlobalHeartBeat) {
      return f_2.a.COMBINED;
    } else if (shouldSendGlobalHeartBeat) {
      return f_2.a.GLOBAL;
    } else if (shouldSendSdkHeartBeat) {
      return f_2.a.SDK;
    }
    return f_2.a.NONE;
  }
}
