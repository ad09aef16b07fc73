/*
 * Reports the device's connectivity from ConnectivityManager and TelephonyManager: whether a
 * network is up, whether it is Wi-Fi, and a string code for the active connection's kind. The
 * unqualified NetworkInfo resolves to this package's own type and its NetworkType values, so
 * Android's class is written with its full name throughout. getNetworkType sorts the connection
 * into Wi-Fi, 2G, 3G, 4G or UNKNOWN and backs isWifi. getNetworkTypeCode builds on
 * getActiveNetworkInfo and maps each mobile radio type to its own code. Each system-service lookup
 * catches exceptions and falls back to false, null, UNKNOWN or a default code instead of throwing.
 */
package com.galvivo.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

/**
 * web网络相关工具
 * <p/>
 */
public class NetworkUtils {

    /**
     * 检测网络是否可用
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context or a failed service lookup lands in the catch, leaving info null and the
        // result false.
        android.net.NetworkInfo info = null;
        try {
            ConnectivityManager connectivityMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            info = connectivityMgr.getActiveNetworkInfo();
        } catch (Exception e) {

            e.printStackTrace();
        }

        return info != null && info.isAvailable();
    }


    /**
     * 检测是否ＷＩＦＩ网络环境
     *
     * @param context
     * @return
     */
    public static boolean isWifi(Context context) {
        // True only when the active network is Wi-Fi; every other result of getNetworkType,
        // including UNKNOWN, gives false.
        return NetworkInfo.NetworkType.WIFI.equals(getNetworkType(context));
    }

    private static NetworkInfo.NetworkType getNetworkType(Context context) {
        if (context == null) {
            return NetworkInfo.NetworkType.UNKNOWN;
        }
        android.net.NetworkInfo networkInfo = null;
        try {
            networkInfo = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Wi-Fi is checked first, so it wins over any radio type read below.
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkInfo.NetworkType.WIFI;
        }

        // The radio type is read whether or not the active network is mobile, or even present, so
        // a device with no active network but a radio on LTE still reports G4; a failed lookup
        // leaves -1, which falls to UNKNOWN.
        int networkType = -1;
        try {
            networkType = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Radio types not listed here map to UNKNOWN.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkInfo.NetworkType.G2;

            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return NetworkInfo.NetworkType.G3;

            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkInfo.NetworkType.G4;

            default:
                return NetworkInfo.NetworkType.UNKNOWN;
        }

    }

    public static android.net.NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            android.net.NetworkInfo netWorkInfo = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            // Returns the active network only if it reports itself available; no network, an
            // unavailable one or an exception all give null, which getNetworkTypeCode treats as no
            // connection.
            if (netWorkInfo != null && netWorkInfo.isAvailable()) {
                return netWorkInfo;
            } else {
                return null;
            }

        } catch (Exception e) {
            return null;
        }
    }



    public interface OnDetectUrlListener {
    }

    /**
     * Codes: "0" for a null context, no available network, or a network that is neither Wi-Fi nor
     * mobile; "1" for Wi-Fi; a radio-specific code for mobile, for example HSDPA gives "5".
     */
    public static String getNetworkTypeCode(Context context) {
        if (context == null) {
            return "0";
        }

        String netTypeCode = "0";
        android.net.NetworkInfo networkInfo = getActiveNetworkInfo(context);
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netTypeCode = "1";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // If the telephony lookup fails, -1 stays and the switch yields "-1", the same as
                // an unrecognised radio type.
                int networkType = -1;
                try {
                    networkType = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
                } catch (Exception e) {

                }
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:// ~ 50-100 kbps
                        netTypeCode = "11";
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA:// ~ 14-64 kbps
                        netTypeCode = "8";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE:// ~ 50-100 kbps
                        netTypeCode = "3";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:// ~ 400-1000 kbps
                        netTypeCode = "9";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:// ~ 600-1400 kbps
                        netTypeCode = "10";
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:// ~ 100 kbps
                        netTypeCode = "2";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:// ~ 2-14 Mbps
                        netTypeCode = "5";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPA:// ~ 700-1700 kbps
                        netTypeCode = "7";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        netTypeCode = "6";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:// ~ 10+ Mbps
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                    // The literal 19 is grouped with LTE and IWLAN, so all three give "14".
                    case 19:// LTE_CA
                        netTypeCode = "14";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        netTypeCode = "12";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:// ~ 400-7000 kbps
                        netTypeCode = "4";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:// ~ 1-2 Mbps
                        netTypeCode = "15";
                        break;
                    // EVDO_B and IDEN are listed only to fall through with unknown types to "-1".
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_IDEN:// ~25 kbps
                    default:
                        netTypeCode = "-1";
                        break;
                }

            }
        }
        return netTypeCode;
    }
}
