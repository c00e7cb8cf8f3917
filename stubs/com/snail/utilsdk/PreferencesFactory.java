/*
 * Stand-in for the maker's utility SDK (com.snail.utilsdk, not served): PreferencesFactory, handing
 * out the SDK's preferences file.
 */
package com.snail.utilsdk;

import android.content.Context;

public class PreferencesFactory {

    public static Preferences get(Context context) {
        return new Preferences(context.getSharedPreferences("utilsdk_prefs", Context.MODE_PRIVATE));
    }
}
