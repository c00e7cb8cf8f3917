/*
 * Stand-in for the maker's utility SDK (com.snail.utilsdk, not served): ProcessUtils, which hands on
 * to the app's own process helpers in unnamed.NetworkUtils.
 */
package com.snail.utilsdk;

import android.content.Context;

import unnamed.NetworkUtils;

public class ProcessUtils {

    public static boolean isMainProcess(Context context) {
        return NetworkUtils.isMainProcess(context);
    }

    public static String getProcessName(Context context) {
        return NetworkUtils.getCurrentProcessName(context);
    }
}
