/*
 * Each getter queries a system service fresh on every call and catches any Throwable. On failure
 * it returns the neutral value the class comment gives: 100 for levels, null for identifiers. The
 * two Wi-Fi getters share wifiInfo and then filter out the placeholder values the platform reports
 * when the real one cannot be read.
 */
package ru.priravik.tools;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Readings of the device. Levels are percents; a level that can't be read counts as 100, so it
 * never sets off a low-level warning. Identifiers that can't be read (no permission, no radio) are
 * null.
 */
public final class DeviceInfo {
    /**
     * WifiManager reports this string when the network name is not available; it is treated as no
     * reading.
     */
    private static final String UNKNOWN_SSID = "<unknown ssid>";
    /**
     * getBSSID reports this value in place of a real one; it is treated as no reading.
     */
    private static final String UNKNOWN_BSSID = "02:00:00:00:00:00";

    private DeviceInfo() {
    }

    public static int getBatteryLevel(Context context) {
        try {
            // Registering a null receiver registers nothing and returns the last sticky battery
            // broadcast, or null.
            Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int level = battery != null ? battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
            int scale = battery != null ? battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;
            // For example, level 45 with scale 50 gives 90. Integer division truncates, so 1 of 3
            // gives 33.
            return level >= 0 && scale > 0 ? level * 100 / scale : 100;
        } catch (Throwable t) {
            return 100;
        }
    }

    /**
     * Volume of the notification stream, on which the app plays its trip sounds.
     */
    public static int getVolumeLevel(Context context) {
        try {
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int max = audio.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
            // For example, volume 5 of a maximum 7 gives 71. A maximum of 0 would divide by zero,
            // so it gives 100 instead.
            return max > 0 ? audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION) * 100 / max : 100;
        } catch (Throwable t) {
            return 100;
        }
    }

    @SuppressWarnings({"deprecation", "MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // API 26 and up use getImei; older releases use getDeviceId. An empty answer is mapped
            // to null below.
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return imei == null || imei.isEmpty() ? null : imei;
        } catch (Throwable t) {
            return null;
        }
    }

    public static String getWifiSSID(Context context) {
        WifiInfo info = wifiInfo(context);
        String ssid = info != null ? info.getSSID() : null;
        if (ssid == null || ssid.isEmpty() || UNKNOWN_SSID.equals(ssid)) {
            return null;
        }
        // A UTF-8 name comes in double quotes
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static String getWifiBSSID(Context context) {
        WifiInfo info = wifiInfo(context);
        String bssid = info != null ? info.getBSSID() : null;
        return bssid == null || bssid.isEmpty() || UNKNOWN_BSSID.equals(bssid) ? null : bssid;
    }

    /**
     * Mobile network code of the registered network: the digits after the 3-digit MCC, e.g. "01"
     * for operator "25001".
     */
    public static String getMNC(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = tm.getNetworkOperator();
            // A string of three characters or fewer, such as an empty one when no network is
            // registered, has no MNC and gives null.
            return operator != null && operator.length() > 3 ? operator.substring(3) : null;
        } catch (Throwable t) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    private static WifiInfo wifiInfo(Context context) {
        try {
            // The manager is taken from the application context, so it is not tied to an activity.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifi.getConnectionInfo();
        } catch (Throwable t) {
            return null;
        }
    }
}
