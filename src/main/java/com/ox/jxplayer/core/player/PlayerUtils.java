/*
 * Stateless static helpers for the player UI: finding the Activity behind a context, formatting a
 * millisecond position as a clock string, naming the network in use and reading the wall clock.
 */
package com.ox.jxplayer.core.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class PlayerUtils {

    private PlayerUtils() {
    }

    /**
     * The Activity behind the context, unwrapping ContextWrappers; null when there is none.
     */
    public static Activity scanForActivity(Context context) {
        // Walks down the base-context chain: a ContextThemeWrapper around an Activity yields that
        // Activity, while an Application context unwraps to a base that is not a ContextWrapper,
        // so null comes back.
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String stringForTime(int timeMs) {
        // Truncates to whole seconds: 3,725,999 ms is 3725 s, giving hours 1, minutes 2, seconds 5
        // and "1:02:05"; 59,999 ms gives "00:59".
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /**
     * The label of the network in use: "WIFI", "5G", "4G", "3G", "2G", "移动网络" or "无网络".
     */
    public static String getMobileNetworkType(Context context) {
        // A missing ConnectivityManager and a network that is absent or not connected both give
        // the no-network label.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "无网络";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // For a mobile connection the radio subtype picks the generation; any subtype not listed,
        // including an unknown one, falls to the generic mobile label.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "2G";
            default:
                return "移动网络";
        }
    }

    /**
     * The wall clock as "HH:mm".
     */
    public static String getCurrentSystemTime() {
        // A fresh SimpleDateFormat on each call, so no formatter instance is shared between
        // threads.
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
    }
}
