/*
 * All calls share one AppExecutors, built when the class loads.
 */
package unnamed;

/**
 * Runs work on the main thread or on the background pool of {@link AppExecutors}.
 */
public class ThreadHelper {

    private static final AppExecutors EXECUTORS = new AppExecutors();

    /** Runs at once when called on the main thread, else posts to it. */
    public static void runOnMain(Runnable runnable) {
        // On the main thread the runnable finishes before runOnMain returns.
        if (EXECUTORS.isMainThread()) {
            runnable.run();
        } else {
            EXECUTORS.mainThread(runnable);
        }
    }

    /** Always posts, so the runnable runs after the current main-thread work. */
    public static void postToUiThread(Runnable runnable) {
        EXECUTORS.mainThread(runnable);
    }

    public static void runOnBackground(Runnable runnable) {
        // Background work goes through the diskIO pool.
        EXECUTORS.diskIO(runnable);
    }
}
