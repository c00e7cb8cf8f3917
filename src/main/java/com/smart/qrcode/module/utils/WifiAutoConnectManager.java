/*
 * Builds a WifiConfiguration from an SSID, a password and a cipher type, then, on a background
 * thread, switches Wi-Fi on when it is off, registers that configuration with WifiManager and
 * connects to it. connect is the only entry point; createConfig only shapes the configuration and
 * changes no system state.
 */
package com.smart.qrcode.module.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import unnamed.ThreadHelper;

/**
 * Joins a Wi-Fi network: turns Wi-Fi on, adds the network's configuration and connects to it,
 * off the main thread.
 */
public class WifiAutoConnectManager {

    public enum WifiCipherType {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS
    }

    private final WifiManager wifiManager;

    public WifiAutoConnectManager(Context context, WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    public void connect(final String ssid, final String password, final WifiCipherType type) {
        ThreadHelper.runOnBackground(new Runnable() {
            @Override
            public void run() {
                if (!wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(true);
                }
                // addNetwork returns -1 when the configuration is refused; then nothing is enabled
                // and the call ends silently.
                int networkId = wifiManager.addNetwork(createConfig(ssid, password, type));
                if (networkId != -1) {
                    // Passing true disables the other saved networks so the device joins this one;
                    // reconnect then starts the association.
                    wifiManager.enableNetwork(networkId, true);
                    wifiManager.reconnect();
                }
            }
        });
    }

    private static WifiConfiguration createConfig(String ssid, String password, WifiCipherType type) {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects a plain-text SSID wrapped in double quotes, e.g. MyNet is
        // stored as "MyNet".
        config.SSID = "\"" + ssid + "\"";
        if (type == WifiCipherType.WIFICIPHER_WPA) {
            // The quotes mark the password as an ASCII passphrase rather than a hex key.
            config.preSharedKey = "\"" + password + "\"";
        } else if (type == WifiCipherType.WIFICIPHER_WEP) {
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else {
            // Any other type, null included, configures an open network with no key management.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return config;
    }
}
