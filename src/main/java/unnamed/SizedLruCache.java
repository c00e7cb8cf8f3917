/*
 * Caches entries in access order and evicts the least recently used once the summed sizeOf weights
 * exceed maxSize. Subclasses override sizeOf for weights and entryRemoved to observe evictions.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public class SizedLruCache<T, Y> {
    /**
     * The true flag orders iteration by access, so get moves a key to the tail and trimToSize
     * removes from the head.
     */
    private final LinkedHashMap<T, Y> map = new LinkedHashMap<>(100, 0.75f, true);
    private final int initialMaxSize;
    private int maxSize;
    private int size = 0;

    public SizedLruCache(int size) {
        this.initialMaxSize = size;
        this.maxSize = size;
    }


    public int size() {
        return size;
    }


    public Y get(T key) {
        return map.get(key);
    }


    public Y put(T key, Y item) {
        // An item whose weight is at least maxSize is refused and reported through entryRemoved;
        // the map is untouched, so any older value stays.
        if (sizeOf(item) >= maxSize) {
            entryRemoved(key, item);
            return null;
        }

        final Y result = map.put(key, item);
        if (item != null) {
            size += sizeOf(item);
        }
        if (result != null) {
            size -= sizeOf(result);
        }

        trimToMaxSize();
        return result;
    }

    public Y remove(T key) {
        final Y value = map.remove(key);
        if (value != null) {
            size -= sizeOf(value);
        }
        return value;
    }

    public void evictAll() {
        trimToSize(0);
    }

    protected void trimToSize(int size) {
        while (this.size > size) {
            final Map.Entry<T, Y> toEvict = map.entrySet().iterator().next();
            final Y value = toEvict.getValue();
            this.size -= sizeOf(value);
            final T key = toEvict.getKey();
            map.remove(key);
            entryRemoved(key, value);
        }
    }

    private void trimToMaxSize() {
        trimToSize(maxSize);
    }

    protected int sizeOf(Y item) {
        return 1;
    }


    protected void entryRemoved(T key, Y evicted) {
        // Do nothing by default.
    }
}
