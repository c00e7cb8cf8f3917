/*
 * Stand-in for the maker's utility SDK (com.snail.utilsdk, not served): LogUtils, writing to Logcat.
 */
package com.snail.utilsdk;

import android.text.TextUtils;
import android.util.Log;

public class LogUtils {

    public static boolean isDebug() {
        return DebugConfig.isDebugMode();
    }

    public static void log(String tag, String... msg) {
        Log.d(tag, TextUtils.join(" ", msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
