/*
 * A phone state listener that logs each signal strength change, plus static helpers that read the
 * active network from ConnectivityManager. getConnectedNetworkType reports the network's type
 * name. isConnectedFast needs a connected network whose type and subtype pass isConnectionFast.
 */
package com.dorbeno.silverline.activity.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import timber.log.Timber;

/**
 * Logs signal strength changes and tells the type and speed of the active network.
 */
public class Connectivity extends PhoneStateListener {

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        // getLevel gives a coarse level from 0 to 4, logged beside the full description.
        Timber.d("Signal strength level: " + signalStrength.getLevel() + " " + signalStrength);
    }

    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when no network is active, which both public helpers check before use.
        return cm.getActiveNetworkInfo();
    }

    // Type name of the active network, e.g. "WIFI" or "MOBILE", or "" when there is none
    public static String getConnectedNetworkType(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null ? info.getTypeName() : "";
    }

    public static boolean isConnectedFast(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // For example, a connected mobile network on LTE passes, while one on EDGE falls to the
        // switch default and fails. An active network that is not yet connected fails before the
        // speed check.
        return info != null && info.isConnected() && isConnectionFast(info.getType(), info.getSubtype());
    }

    // Wi-Fi counts as fast; mobile only from 3G (UMTS/EVDO/HSPA) upwards
    private static boolean isConnectionFast(int type, int subType) {
        if (type == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_NR:
                    return true;
                default:
                    return false;
            }
        }
        // Any type other than Wi-Fi or mobile, such as Ethernet, is reported as not fast.
        return false;
    }
}
