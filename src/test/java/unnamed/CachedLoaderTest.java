/*
 * Tests CachedLoader through a subclass whose readCache and writeCache use a plain map keyed by
 * Context. A miss calls the ValueLoader; a null result throws NullPointerException and is not
 * stored; a stored value is returned without loading again. A loader whose fallback is another
 * CachedLoader fills its own store from that one without calling the source.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CachedLoaderTest {

    private static CachedLoader<String> cache(ContextTask<String> fallback, Map<Context, String> store) {
        return new CachedLoader<String>(fallback) {
            @Override protected String readCache(Context context) {
                return store.get(context);
            }
            @Override protected void writeCache(Context context, String value) {
                store.put(context, value);
            }
        };
    }

    @Test
    public void loadsOnceCachesNoNullAndFillsFromTheFallback() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Map<Context, String> disk = new HashMap<>();
        CachedLoader<String> diskCache = cache(null, disk);
        int[] loads = {0};
        // loads counts calls: the first returns null and later ones return "value" plus the call
        // number, so "value2" marks the second load.
        ValueLoader<String> source = c -> ++loads[0] == 1 ? null : "value" + loads[0];
        try {
            diskCache.execute(context, source);
            // Reached only if the null value did not throw.
            fail();
        } catch (NullPointerException expected) {
            assertTrue(disk.isEmpty());
        }
        assertEquals("value2", diskCache.execute(context, source));
        assertEquals("value2", diskCache.execute(context, source));
        // The third execute was served from the map, so the count stays at 2.
        assertEquals(2, loads[0]);

        Map<Context, String> memory = new HashMap<>();
        assertEquals("value2", cache(diskCache, memory).execute(context, source));
        assertEquals("value2", memory.get(context));
        // The count still being 2 shows that the memory cache took its value from diskCache and
        // not from source.
        assertEquals(2, loads[0]);
    }
}
