/*
 * Stand-in for ExoPlayer 2's Util (exoplayer-core, not served): binary searches over a sorted array.
 */
package com.google.android.exoplayer2.util;

public final class Util {

  /**
   * Index of the last element below value (or equal to it, when inclusive). With none, -1, or 0
   * when stayInBounds.
   */
  public static int binarySearchFloor(long[] array, long value, boolean inclusive, boolean stayInBounds) {
    // Among equals, inclusive picks the last; ExoPlayer picks the first.
    int index = countBelow(array, value, inclusive) - 1;
    return stayInBounds ? Math.max(0, index) : index;
  }

  /**
   * Index of the first element above value (or equal to it, when inclusive). With none,
   * array.length, or the last index when stayInBounds.
   */
  public static int binarySearchCeil(long[] array, long value, boolean inclusive, boolean stayInBounds) {
    // Among equals, inclusive picks the first; ExoPlayer picks the last.
    int index = countBelow(array, value, !inclusive);
    return stayInBounds ? Math.min(array.length - 1, index) : index;
  }

  /** Number of leading elements below value, or below or equal to it when orEqual. */
  private static int countBelow(long[] array, long value, boolean orEqual) {
    int low = 0;
    int high = array.length;
    while (low < high) {
      int mid = (low + high) >>> 1;
      if (array[mid] < value || (orEqual && array[mid] == value)) {
        low = mid + 1;
      } else {
        high = mid;
      }
    }
    return low;
  }

  private Util() {}
}
