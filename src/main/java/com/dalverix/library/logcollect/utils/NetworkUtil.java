/*
 * Builds a short label for the active connection: "wifi", or for mobile data the SIM operator name
 * joined by a dash to 2G, 3G or 4G. It returns "未知" (unknown) when the context, either system
 * service or the active network info is missing, or when the type or subtype is not matched.
 */
package com.dalverix.library.logcollect.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class NetworkUtil {

    public static String getNetworkType(Context context) {
        if (context == null) {
            return "未知";
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return "未知";
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null) {
            return "未知";
        }
        int networkType = info.getType();
        String networkTypeString = "未知";

        // The telephony manager is required even on Wi-Fi, because its absence returns unknown
        // before the connection type is checked.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "未知";
        }

        // Types other than Wi-Fi and mobile, such as Ethernet, fall through and keep the unknown
        // label.
        if (networkType == ConnectivityManager.TYPE_WIFI) {
            networkTypeString = "wifi";
        } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
            int subType = info.getSubtype();
            String operator = tm.getSimOperatorName();
            // The dash is added only to a non-empty operator name, so a missing name gives "3G"
            // rather than "-3G", while operator "X" on LTE gives "X-4G".
            if (!TextUtils.isEmpty(operator)) {
                operator += "-";
            }
            switch (subType){
                case TelephonyManager.NETWORK_TYPE_CDMA://电信
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    networkTypeString = operator + "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    networkTypeString = operator + "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP://联通
                    networkTypeString = operator + "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    networkTypeString = operator + "4G";
                    break;
                // Subtypes not listed, including newer ones such as NR, leave the label as
                // unknown.
                default:
            }
        }
        return networkTypeString;
    }
}
