/*
 * Loads a value once and then serves it from a cache that subclasses define. On a cache miss,
 * execute loads through the fallback task or, without one, the loader, then writes the result
 * back.
 */
package unnamed;

import android.content.Context;

public abstract class CachedLoader<T> implements ContextTask<T> {
    private final ContextTask<T> fallback;

    public CachedLoader(ContextTask<T> fallback){
        this.fallback = fallback;
    }

    @Override
    public final synchronized T execute(Context context, ValueLoader<T> loader) throws Exception {
        T value = readCache(context);
        if (value != null) return value;
        // Without a fallback, the loader itself loads the value.
        value = fallback != null ? fallback.execute(context, loader) : loader.load(context);
        cacheValue(context, value);
        return value;
    }

    private void cacheValue(Context context, T v){
        // A null load result is never cached; execute throws NullPointerException instead.
        if (v == null) throw new NullPointerException();
        writeCache(context, v);
    }

    protected abstract T readCache(Context context);

    protected abstract void writeCache(Context context, T v);
}
