/*
 * Stand-in for the maker's error-reporting service (not rebuilt): each report goes to Logcat.
 */
package unnamed;

import android.util.Log;

public class ErrorReporter {

    public static void report(String message, String ids, String statusCode) {
        Log.e("ErrorReporter", "ids=" + ids + " status=" + statusCode + " " + message);
    }
}
