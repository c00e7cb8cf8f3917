/*
 * Builds a log line from an event name and key=value pairs and writes it with Log.i under the tag
 * Analytics; event starts a builder, param calls chain on it, and send writes the line.
 */
package unnamed;

import android.util.Log;

/**
 * Analytics events: a named event with up to two parameters, written to Logcat.
 */
public class Analytics {

    private static final String TAG = "Analytics";

    public static Event event(String name) {
        return new Event(name);
    }

    public static class Event {

        private final StringBuilder text;

        Event(String name) {
            text = new StringBuilder(name);
        }

        public Event param(String key, String value) {
            // For example, event("scan").param("n", 2) holds "scan n=2"; a null value is appended
            // as the text null.
            text.append(' ').append(key).append('=').append(value);
            return this;
        }

        public Event param(String key, int value) {
            return param(key, String.valueOf(value));
        }

        public void send() {
            Log.i(TAG, text.toString());
        }
    }
}
