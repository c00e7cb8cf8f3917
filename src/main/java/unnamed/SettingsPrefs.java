/*
 * Each pair of methods reads or writes one boolean key in the "settings" preferences file. A
 * default applies only while its key is absent, and once a setter has run the stored value wins.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The four scan settings of the Settings tab, kept in the app's preferences. Beep and vibrate
 * start on, copying and opening websites automatically start off.
 */
public class SettingsPrefs {

    private static final String AUTO_OPEN_WEB = "auto_open_web";
    private static final String COPY_TO_CLIPBOARD = "copy_to_clipboard";
    private static final String BEEP = "beep";
    private static final String VIBRATE = "vibrate";

    /**
     * Looked up on every call; Android keeps one instance per file name in the process, so this
     * costs no reload.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static boolean isAutoOpenWeb(Context context) {
        return prefs(context).getBoolean(AUTO_OPEN_WEB, false);
    }

    public static void setAutoOpenWeb(Context context, boolean enabled) {
        // apply writes to disk in the background, but reads in the same process see the new value
        // at once.
        prefs(context).edit().putBoolean(AUTO_OPEN_WEB, enabled).apply();
    }

    public static boolean isCopyToClipboard(Context context) {
        return prefs(context).getBoolean(COPY_TO_CLIPBOARD, false);
    }

    public static void setCopyToClipboard(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(COPY_TO_CLIPBOARD, enabled).apply();
    }

    public static boolean isBeepEnabled(Context context) {
        return prefs(context).getBoolean(BEEP, true);
    }

    public static void setBeepEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(BEEP, enabled).apply();
    }

    public static boolean isVibrateEnabled(Context context) {
        return prefs(context).getBoolean(VIBRATE, true);
    }

    public static void setVibrateEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(VIBRATE, enabled).apply();
    }
}
