package com.priravik.priravik.util2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.priravik.priravik.feature.debug.DebugManager;

/**
 * What the server is told about this device: the mobile country code and the device id. The
 * second argument is the caller's debug manager or settings; an MCC or UDID spoofed there wins
 * over the device's own.
 */
public class AppInfoProvider {

    private final Context context;
    private final DebugManager debug;

    public AppInfoProvider(Context context, Object debugSettings) {
        this.context = context;
        this.debug = debugSettings instanceof DebugManager ? (DebugManager) debugSettings : null;
    }

    /**
     * The first three digits of the network operator, else of the SIM operator, else the MCC of
     * the configuration; null when none is known. "25001" gives "250".
     */
    public String getMcc() {
        if (debug != null && debug.isMccSpoofed()) return debug.spoofedMcc();
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String mcc = mccOf(tm.getNetworkOperator());
                if (mcc == null) mcc = mccOf(tm.getSimOperator());
                if (mcc != null) return mcc;
            }
        } catch (Throwable ignored) {
        }
        int mcc = context.getResources().getConfiguration().mcc;
        return mcc != 0 ? String.valueOf(mcc) : null;
    }

    private static String mccOf(String operator) {
        return operator != null && operator.length() >= 3 ? operator.substring(0, 3) : null;
    }

    /** The Android id of this device and user; "" when it can't be read. */
    @SuppressLint("HardwareIds")
    public String getUdid() {
        if (debug != null && debug.isUdidSpoofed()) return debug.spoofedUdid();
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id != null ? id : "";
        } catch (Throwable t) {
            return "";
        }
    }

    public String getDeviceId() {
        return getUdid();
    }

    public String getInfo() {
        return getUdid();
    }

    /** Remote config keys per country end with the MCC ("" when unknown). */
    public String getKeySuffix() {
        String mcc = getMcc();
        return mcc != null ? mcc : "";
    }
}
