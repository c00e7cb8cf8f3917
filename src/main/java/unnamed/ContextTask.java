package unnamed;

import android.content.Context;

/**
 * Runs with a Context and a loader typed to T; any exception propagates to the caller.
 */
public interface ContextTask<T> {
    T execute(Context context, ValueLoader<T> loader) throws Exception;
}
