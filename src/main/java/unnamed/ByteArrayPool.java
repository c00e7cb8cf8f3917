/*
 * Process-wide pool that recycles 64 KiB byte arrays through one shared instance. getBuffer takes
 * a queued array or allocates a new one, and releaseBuffer hands an array back for reuse. Every
 * queue access locks on the queue itself.
 */
package unnamed;

import android.util.Log;

import java.util.Queue;

public final class ByteArrayPool {

    private static final ByteArrayPool INSTANCE = new ByteArrayPool();

    private final Queue<byte[]> pool = MiscUtils.newQueue(0);

    private ByteArrayPool() { }

    public static ByteArrayPool getInstance() {
        return INSTANCE;
    }

    public byte[] getBuffer() {
        byte[] buf = null;
        synchronized (pool) {
            buf = pool.poll();
        }
        if (buf == null) {
            buf = new byte[64*1024];
            if (Log.isLoggable("ByteArrayPool", Log.DEBUG)) {
                Log.d("ByteArrayPool","Created temp bytes");
            }
        }
        return buf;
    }

    public boolean releaseBuffer(byte[] buf) {
        // Only arrays of exactly 64 KiB are kept, and at most 32 at once; false means the caller's
        // array was not pooled.
        if (buf.length != 64*1024) {
            return false;
        }

        synchronized (pool) {
            if (pool.size() < 32) {
                pool.offer(buf);
                return true;
            }
        }
        return false;
    }
}
