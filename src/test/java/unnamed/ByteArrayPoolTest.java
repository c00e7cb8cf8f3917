/*
 * Checks the shared ByteArrayPool: getBuffer hands out 64 KiB arrays, releaseBuffer refuses an
 * array of another size and keeps at most 32, and a later getBuffer reuses one of those kept.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ByteArrayPoolTest {

    @Test
    public void keepsAtMost32BuffersOf64KiBAndHandsThemOutAgain() {
        ByteArrayPool pool = ByteArrayPool.getInstance();
        List<byte[]> taken = new ArrayList<>();
        for (int i = 0; i < 40; i++) { // more than the pool holds, so it ends up empty
            taken.add(pool.getBuffer());
        }
        assertEquals(64 * 1024, taken.get(0).length);
        assertFalse(pool.releaseBuffer(new byte[1024]));

        int kept = 0;
        for (byte[] buffer : taken) {
            kept += pool.releaseBuffer(buffer) ? 1 : 0;
        }
        assertEquals(32, kept);
        byte[] again = pool.getBuffer();
        // Only the first 32 released were kept, so the array handed out must be the same object
        // (==) as one of them.
        assertTrue(taken.subList(0, 32).stream().anyMatch(buffer -> buffer == again));
    }
}
