/*
 * Implementations decide which threads run diskIO and mainThread work.
 */
package unnamed;

/**
 * Runs tasks on background threads or on the main thread.
 */
public abstract class TaskExecutor {

    public abstract void diskIO(Runnable runnable);

    public abstract void mainThread(Runnable runnable);

    public abstract boolean isMainThread();
}
