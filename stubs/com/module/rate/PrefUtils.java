/*
 * Stand-in for the maker's rate module's preference store: the flags it leaves for the app, kept
 * as longs in shared preferences. A flag is set while its value is not 0.
 */
package com.module.rate;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtils {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("rate_prefs", Context.MODE_PRIVATE);
    }

    public static boolean isSet(Context context, String key) {
        return getPreferences(context).getLong(key, 0L) != 0L;
    }

    public static void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }
}
