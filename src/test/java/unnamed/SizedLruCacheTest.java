/*
 * Tests SizedLruCache with string items sized by their length, a limit of 10 and an entryRemoved
 * hook that records each removal. The test covers eviction of the least recently used entry,
 * refusal of an item as large as the limit, replacing a key, and evictAll.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SizedLruCacheTest {

    @Test
    public void evictsLeastRecentlyUsedBySizeAndRefusesOversizedItems() {
        List<String> removed = new ArrayList<>();
        SizedLruCache<String, String> cache = new SizedLruCache<String, String>(10) {
            @Override protected int sizeOf(String item) {
                return item.length();
            }
            @Override protected void entryRemoved(String key, String evicted) {
                removed.add(key + "=" + evicted);
            }
        };
        cache.put("a", "aaaa");
        cache.put("b", "bbbb");
        // Reading "a" makes it the most recently used entry, so "b" is the oldest.
        cache.get("a");
        cache.put("c", "ccc"); // 11 > 10: "b", used least recently, goes
        // "aaaa" plus "ccc" is 4 + 3 = 7.
        assertEquals(7, cache.size());

        // A size of 10 is not below the limit, so put returns null; entryRemoved still reports the
        // refused item, as the a=0123456789 entry in the removed list shows.
        assertNull(cache.put("a", "0123456789")); // as large as the cache: refused, "aaaa" stays
        assertEquals("aaaa", cache.get("a"));
        // Replacing returns the old value; as the removed list shows, "aaaa" is not reported to
        // entryRemoved.
        assertEquals("aaaa", cache.put("a", "aa"));
        // "aa" plus "ccc" is 2 + 3 = 5.
        assertEquals(5, cache.size());

        cache.evictAll();
        assertEquals(0, cache.size());
        // evictAll removes "c" before "a", oldest first, because "a" was last touched by its put.
        assertEquals(Arrays.asList("b=bbbb", "a=0123456789", "c=ccc", "a=aa"), removed);
    }
}
