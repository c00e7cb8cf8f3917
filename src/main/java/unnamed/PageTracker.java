package unnamed;

import android.os.SystemClock;
import android.util.Log;

/**
 * Page tracking for the statistics service, written to Logcat: the start of a page and, at its
 * end, how long it was shown. The static start/stop track a page that has no name of its own.
 */
public class PageTracker {

    private static final String TAG = "PageTracker";
    private static final PageTracker unnamedPage = new PageTracker("");

    private final String pageName;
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

    public static void start() {
        unnamedPage.onPageStart();
    }

    public static void stop() {
        unnamedPage.onPageEnd();
    }
}
