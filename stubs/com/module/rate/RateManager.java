/*
 * Stand-in for the maker's rate module: reads and clears the flags it keeps in PrefUtils' store.
 */
package com.module.rate;

import android.content.Context;

public class RateManager {

    public static boolean isFlagSet(Context context, String key) {
        return PrefUtils.isSet(context, key);
    }

    public static void setFlag(Context context, String key, long value) {
        PrefUtils.putLong(context, key, value);
    }
}
