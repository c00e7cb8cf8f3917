/*
 * Static helpers that read the clipboard text and collect known Wi-Fi network names. hasContent
 * reduces getClipboardText to a yes/no answer. getSsidList gathers SSIDs from the saved networks
 * first and then from the scan results, normalising each through addSsid.
 */
package com.smart.qrcode.module.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the clipboard text and the names of the Wi-Fi networks the device knows.
 */
public class ClipboardUtils {

    public static boolean hasContent(Context context) {
        return !TextUtils.isEmpty(getClipboardText(context));
    }

    /**
     * The text of the clipboard's first item, or null when it is empty.
     */
    public static String getClipboardText(Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null || !manager.hasPrimaryClip()) {
            return null;
        }
        ClipData clip = manager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        // coerceToText also turns a non-text item, such as a URI or an intent, into text, so
        // hasContent is true for those as well.
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return TextUtils.isEmpty(text) ? null : text.toString();
    }

    /**
     * SSIDs of the saved networks, then of the networks in range, without quotes or repeats.
     */
    public static ArrayList<String> getSsidList(Context context) {
        ArrayList<String> ssids = new ArrayList<>();
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return ssids;
        }
        // Either list can be null, and it is skipped then. Saved networks are added first, so they
        // lead the result.
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                addSsid(ssids, config.SSID);
            }
        }
        List<ScanResult> results = wifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                addSsid(ssids, result.SSID);
            }
        }
        return ssids;
    }

    private static void addSsid(List<String> ssids, String ssid) {
        if (ssid == null) {
            return;
        }
        // Saved networks report their SSID in double quotes, so "\"Home\"" becomes Home and then
        // matches the same network from the scan list. The length check stops a lone quote
        // character, of length 1, from reaching substring(1, 0).
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        // An empty SSID is skipped, including a quoted empty "\"\"" once its quotes are stripped;
        // contains drops repeats by an equality search through the list.
        if (!ssid.isEmpty() && !ssids.contains(ssid)) {
            ssids.add(ssid);
        }
    }
}
