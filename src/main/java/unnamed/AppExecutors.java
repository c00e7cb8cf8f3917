/*
 * Implements TaskExecutor by sending disk work to a fixed pool of two threads, created in the
 * constructor, and by posting main-thread work through a Handler on the main Looper, built on
 * first use.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RestrictTo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on a shared background pool of two threads or posts them to the main thread.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class AppExecutors extends TaskExecutor {

    private final Object lock = new Object();

    private ExecutorService diskExecutor;

    private volatile Handler mainHandler;

    public AppExecutors() {
        this.diskExecutor = Executors.newFixedThreadPool(2);
    }

    @Override
    public void diskIO(Runnable runnable) {
        diskExecutor.execute(runnable);
    }

    @Override
    public void mainThread(Runnable runnable) {
        // Double-checked locking: the volatile field lets later calls skip the lock, and the
        // second null check under the lock stops two racing threads from each building a Handler.
        if (mainHandler == null) {
            synchronized (lock) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        mainHandler.post(runnable);
    }

    @Override
    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
