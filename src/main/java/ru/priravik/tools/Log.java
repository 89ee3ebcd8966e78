package ru.priravik.tools;

/**
 * Logging over android.util.Log. A null tag logs under "priravik". The *t variants (it, et, wt)
 * also name the calling thread, for code that runs on binder and handler threads.
 */
public final class Log {
    private static final String DEFAULT_TAG = "priravik";

    private Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag(tag), String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag(tag), String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag(tag), String.valueOf(msg));
    }

    public static void it(String tag, String msg) {
        android.util.Log.i(tag(tag), withThread(msg));
    }

    public static void et(String tag, String msg) {
        android.util.Log.e(tag(tag), withThread(msg));
    }

    public static void wt(String tag, String msg) {
        android.util.Log.w(tag(tag), withThread(msg));
    }

    private static String tag(String tag) {
        return tag != null ? tag : DEFAULT_TAG;
    }

    private static String withThread(String msg) {
        return "[" + Thread.currentThread().getName() + "] " + msg;
    }
}
