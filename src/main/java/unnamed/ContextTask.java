package unnamed;

import android.content.Context;

/**
 * Runs with a Context and a callback typed to T; any exception propagates to the caller.
 */
public interface ContextTask<T> {
    T execute(Context c, ResultCallback2<T> cb) throws Exception;
}
