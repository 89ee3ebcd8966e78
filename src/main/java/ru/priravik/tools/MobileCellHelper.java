package ru.priravik.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Tells whether the active connection can carry a voice call.
 */
public class MobileCellHelper {
    private final Context context;

    public MobileCellHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Not connected is slow. Any connection other than mobile (Wi-Fi, Ethernet) is fast; a mobile
     * one is fast unless it is 2G (GPRS, EDGE, CDMA, 1xRTT, iDEN, GSM). A mobile type this code
     * doesn't know is newer than 2G, so it counts as fast.
     */
    @SuppressWarnings("deprecation")
    public boolean isFastConnection(Context context) {
        try {
            Context ctx = context != null ? context : this.context;
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return false;
            }
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return false;
                default:
                    return true;
            }
        } catch (Throwable t) {
            return false;
        }
    }
}
