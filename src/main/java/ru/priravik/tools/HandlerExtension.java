package ru.priravik.tools;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread, e.g. from binder callbacks before touching views.
 */
public final class HandlerExtension {
    private static Handler handler;

    private HandlerExtension() {
    }

    private static synchronized Handler handler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static void post(Runnable runnable) {
        handler().post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler().postDelayed(runnable, delayMillis);
    }
}
