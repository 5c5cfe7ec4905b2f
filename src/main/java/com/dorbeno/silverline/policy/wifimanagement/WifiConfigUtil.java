/*
 * Saves one Wi-Fi network from the policy. An entry already saved under the same SSID is updated
 * in place; otherwise the network is added. On success the network is enabled, and the method
 * returns whether the add or update succeeded.
 */
package com.dorbeno.silverline.policy.wifimanagement;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

import timber.log.Timber;

/**
 * Saves Wi-Fi networks given by the policy.
 */
public class WifiConfigUtil {

    // Adds the network, or updates the one already saved with the same SSID, and enables it
    public static boolean saveWifiConfiguration(Context context, WifiConfiguration wifiConfiguration) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // -1 marks "no saved network with this SSID". It is also the failure value of addNetwork
        // and updateNetwork.
        int networkId = -1;
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        // A null list is treated as "nothing saved", so the network gets added.
        if (configuredNetworks != null) {
            for (WifiConfiguration configured : configuredNetworks) {
                // SSIDs are compared as exact strings. If several saved entries share the SSID,
                // the loop keeps the last one's id.
                if (wifiConfiguration.SSID.equals(configured.SSID)) {
                    networkId = configured.networkId;
                }
            }
        }
        if (networkId == -1) {
            networkId = wifiManager.addNetwork(wifiConfiguration);
        } else {
            // updateNetwork picks the entry to overwrite by networkId, so the saved entry's id is
            // copied in first.
            wifiConfiguration.networkId = networkId;
            networkId = wifiManager.updateNetwork(wifiConfiguration);
        }
        if (networkId == -1) {
            Timber.e("saveWifiConfiguration failed for " + wifiConfiguration.SSID);
            return false;
        }
        // With false as the second argument, other saved networks stay enabled and no connection
        // is forced.
        wifiManager.enableNetwork(networkId, false);
        Timber.d("saveWifiConfiguration saved " + wifiConfiguration.SSID);
        return true;
    }
}
