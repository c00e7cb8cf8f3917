/*
 * A single call produces a value from a Context, and it may throw.
 */
package unnamed;

import android.content.Context;

/**
 * Loads a value that a ContextTask hands out.
 */
public interface ValueLoader<T> {
    T load(Context context) throws Exception;
}
