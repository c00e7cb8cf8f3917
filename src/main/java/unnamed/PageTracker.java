/*
 * Logs a page's start to Logcat and, at its end, the milliseconds since that start. It uses
 * elapsedRealtime, so changes to the wall clock don't bend the measured span.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Log;

/**
 * Page tracking for the statistics service, written to Logcat: the start of a page and, at its
 * end, how long it was shown.
 */
public class PageTracker {

    private static final String TAG = "PageTracker";

    private final String pageName;
    /**
     * Stays 0 until onPageStart runs, so an end logged before any start reports the whole time
     * since boot.
     */
    private long startedAt;

    public PageTracker(String pageName) {
        this.pageName = pageName;
    }

    public void onPageStart() {
        startedAt = SystemClock.elapsedRealtime();
        Log.i(TAG, "start " + pageName);
    }

    public void onPageEnd() {
        Log.i(TAG, "end " + pageName + " after " + (SystemClock.elapsedRealtime() - startedAt) + " ms");
    }
}
