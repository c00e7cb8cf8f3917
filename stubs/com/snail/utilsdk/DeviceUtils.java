/*
 * Stand-in for the maker's utility SDK (com.snail.utilsdk, not served): DeviceUtils, reading the
 * device ids from Android. An id the system withholds (no permission, no SIM) is "".
 */
package com.snail.utilsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

@SuppressLint({"MissingPermission", "HardwareIds"})
public class DeviceUtils {

    public static String getImei(Context context) {
        try {
            return emptyIfNull(telephony(context).getDeviceId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            return emptyIfNull(telephony(context).getSubscriberId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        return emptyIfNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }
}
