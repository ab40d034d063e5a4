/*
 * Answers connectivity questions from the active network reported by ConnectivityManager. Every
 * public query goes through getActiveInfo, so a missing service or a refused permission reads as
 * no connection.
 */
package com.elrolix.secret.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state queries through ConnectivityManager.
 */
public class NetworkUtil {

    /**
     * MOBILE is a cellular connection whose subtype is not among those mapped in getNetworkType.
     */
    public enum NetworkType {
        NONE, WIFI, MOBILE_2G, MOBILE_3G, MOBILE_4G, MOBILE, OTHER
    }

    private NetworkUtil() {
    }

    private static NetworkInfo getActiveInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            // A SecurityException, for example without the network-state permission, is treated
            // like having no active network.
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // An active network that is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static NetworkType getNetworkType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.WIFI;
        }
        // Only mobile connections get a generation; other transports such as Ethernet or Bluetooth
        // give OTHER.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.OTHER;
        }
        // For example, EDGE gives MOBILE_2G, HSPAP gives MOBILE_3G and LTE gives MOBILE_4G. Any
        // subtype not listed, including newer ones, gives plain MOBILE.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetworkType.MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.MOBILE_4G;
            default:
                return NetworkType.MOBILE;
        }
    }
}
