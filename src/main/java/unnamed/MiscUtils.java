package unnamed;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Queue;

/**
 * Hex, bitmap size, threading and collection helpers.
 */
public final class MiscUtils {
  private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
  /**
   * Shared by all callers, so toHexString locks on it while filling it.
   */
  private static final char[] hexBuffer = new char[64];
  private static final char[] sha1HexBuffer = new char[40];

  /**
   * Returns {@code true} if both dimensions are positive or {@link Integer#MIN_VALUE}.
   */
  public static boolean isValidDimensions(int width, int height) {
    return isValidSize(width) && isValidSize(height);
  }

  private static boolean isValidSize(int size) {
    // Integer.MIN_VALUE passes as well as any positive size; zero and other negatives fail.
    return size > 0 || size == Integer.MIN_VALUE;
  }

  /**
   * Returns the lower-case hexadecimal string of the given bytes, written into a shared 64-char buffer.
   */
  public static String toHexString(byte[] bytes) {
    synchronized (hexBuffer) {
      return bytesToHex(bytes, hexBuffer);
    }
  }

  private static String bytesToHex(byte[] bytes, char[] hexString) {
    int v;
    for (int i = 0; i < bytes.length; i++) {
      v = bytes[i] & 0xFF;
      hexString[i * 2] = HEX_DIGITS[v >>> 4];
      hexString[i * 2 + 1] = HEX_DIGITS[v & 0xF];
    }
    // The string holds two chars per byte; at most 32 bytes fit the buffer, a longer array throws.
    return new String(hexString, 0, bytes.length * 2);
  }

  /**
   * Returns the size of the given bitmap in bytes.
   *
   * @param bitmap The {@link Bitmap} to get the size of.
   */
  @TargetApi(Build.VERSION_CODES.KITKAT)
  public static int getBitmapSize(Bitmap bitmap) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      try {
        // An NPE raised here falls back to the row-based size; a null bitmap still throws on the
        // line below.
        return bitmap.getAllocationByteCount();
      } catch (NullPointerException e) {
        // Falls back to the row-based size below.
      }
    }

    // For example, 100 rows of 400 bytes give 40000.
    return bitmap.getHeight() * bitmap.getRowBytes();
  }

  /**
   * Returns the byte size of a bitmap with the given dimensions and config.
   *
   * @param config May be null, which counts as {@link Bitmap.Config#ARGB_8888}.
   */
  public static int getBitmapByteSize(int width, int height, Bitmap.Config config) {
    // For example, 100 x 50 in RGB_565 gives 10000 bytes; very large sizes can overflow int.
    return width * height * getBytesPerPixel(config);
  }

  private static int getBytesPerPixel(Bitmap.Config config) {
    // A bitmap decoded from a stream can have a null config.
    if (config == null) {
      config = Bitmap.Config.ARGB_8888;
    }
    int bytesPerPixel;
    switch (config) {

      case ALPHA_8:
        bytesPerPixel = 1;
        break;
      case RGB_565:
      case ARGB_4444:
        bytesPerPixel = 2;
        break;

      case ARGB_8888:
      // Any config not listed above also counts as 4 bytes.
      default:
        bytesPerPixel = 4;
        break;
    }
    return bytesPerPixel;
  }

  /**
   * Throws an {@link IllegalArgumentException} if called on a thread other than the main thread.
   */
  public static void assertMainThread() {
    if (!isOnMainThread()) {
      throw new IllegalArgumentException("You must call this method on the main thread");
    }
  }

  /**
   * @return {@code true} if the caller is on the main thread, and {@code false} otherwise.
   */
  public static boolean isOnMainThread() {
    // On a thread with no Looper, myLooper() is null, so this gives false.
    return Looper.myLooper() == Looper.getMainLooper();
  }

  /**
   * Returns {@code true} if the caller is not on the main thread. Equivalent to {@code
   * !isOnMainThread()}.
   */
  public static boolean isNotOnMainThread() {
    return !isOnMainThread();
  }

  /**
   * Creates an {@link java.util.ArrayDeque} with the given initial capacity.
   */
  public static <T> Queue<T> newQueue(int size) {
    // ArrayDeque rejects null elements.
    return new ArrayDeque<>(size);
  }

  /**
   * Creates an {@link ArrayList} of the exact size of the given collection and copies the contents
   * of the given collection into the created list.
   */
  public static <T> List<T> copyToList(Collection<T> collection) {
    // Keeps the collection's iteration order; a null collection throws.
    List<T> result = new ArrayList<>(collection.size());
    for (T item : collection) {
      result.add(item);
    }
    return result;
  }
}
