package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the main thread or on a background pool.
 */
public class ThreadHelper {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    /** Runs at once when called on the main thread, else posts to it. */
    public static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    /** Always posts, so the runnable runs after the current main-thread work. */
    public static void postToUiThread(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void runOnBackground(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }
}
