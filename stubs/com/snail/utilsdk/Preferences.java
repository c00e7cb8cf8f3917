/*
 * Stand-in for the maker's utility SDK (com.snail.utilsdk, not served): Preferences over Android's
 * SharedPreferences. Each put is saved at once.
 */
package com.snail.utilsdk;

import android.content.SharedPreferences;

public class Preferences {

    private final SharedPreferences prefs;

    Preferences(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
