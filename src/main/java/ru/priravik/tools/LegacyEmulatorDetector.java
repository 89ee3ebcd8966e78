/*
 * The Build checks run first, and any single match returns true without touching telephony. Only
 * when none match is the network operator name compared, ignoring case. If reading that name
 * fails, the device counts as real.
 */
package ru.priravik.tools;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Emulator check by build properties and the emulator's network operator name "Android".
 */
public final class LegacyEmulatorDetector {
    private LegacyEmulatorDetector() {
    }

    public static boolean isEmulator(Context context) {
        if (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")) {
            return true;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A device without telephony, or with no registered network, gives a name other than
            // "android" and counts as real.
            return "android".equalsIgnoreCase(tm.getNetworkOperatorName());
        } catch (Throwable t) {
            return false;
        }
    }
}
