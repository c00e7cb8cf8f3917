/*
 * Stores ints and floats under caller-chosen keys in the "sp_util" preferences file, separate from
 * the settings file. Missing keys read as 0.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept in the app's preferences.
 */
public class SpUtil {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("sp_util", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key) {
        // A stored 0 and a missing key look the same to the caller.
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static float getFloat(Context context, String key) {
        // Int and float share one key space: reading a key that holds an int as a float makes
        // SharedPreferences throw ClassCastException.
        return prefs(context).getFloat(key, 0f);
    }

    public static void putFloat(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).apply();
    }
}
