/*
 * One shared instance maps int keys to wrapped values. Both methods synchronize on that instance,
 * so reads and writes from several threads run one at a time. Without force, putValue keeps the
 * first value stored for a key and ignores later puts.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The process-wide values behind ServiceProvider, by int key.
 */
public class ValueStore {

    private static final ValueStore INSTANCE = new ValueStore();

    private final Map<Integer, ValueHolder.Value> values = new HashMap<>();

    public static ValueStore getInstance() {
        return INSTANCE;
    }

    /** Null when the key holds nothing; a value of another type throws ClassCastException. */
    public synchronized <T> T getValue(int key, Class<T> type) {
        ValueHolder.Value value = values.get(key);
        // Class.cast returns null for a wrapper holding null, so that case also gives null.
        return value == null ? null : type.cast(value.get());
    }

    /** A value already held for the key is replaced only when force is set. */
    public synchronized void putValue(int key, ValueHolder.Value value, boolean force) {
        if (force || !values.containsKey(key)) {
            values.put(key, value);
        }
    }
}
