/*
 * Stores and reads typed values by integer key.
 */
package unnamed;

public interface ValueRegistry {
    <T> T  getValue(int key, Class<T> type);

    void putValue(int key, ValueHolder.Value value, boolean force);
}
