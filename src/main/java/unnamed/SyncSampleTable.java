package unnamed;

import android.media.MediaCodec;

final class SyncSampleTable {

  /** The number of entries in the table. */
  public final int length;
  /** Offset of each entry. */
  public final long[] offsets;
  /** Size of each entry. */
  public final int[] sizes;
  /** Maximum size of any entry. */
  public final int maximumChunkSize;
  /** Timestamp of each entry. */
  public final long[] timesUs;
  /** Bitset flags of each entry; bit 0 marks a sync entry. */
  public final int[] flags;

  public SyncSampleTable(long[] offsets, int[] sizes, int maximumChunkSize, long[] timesUs,
      int[] flags) {
    // The lengths of sizes, offsets and flags are each checked against timesUs, and length is
    // taken from offsets. The arrays are kept by reference, not copied.
    com.google.android.exoplayer2.util.Assertions.checkArgument(sizes.length == timesUs.length);
    com.google.android.exoplayer2.util.Assertions.checkArgument(offsets.length == timesUs.length);
    com.google.android.exoplayer2.util.Assertions.checkArgument(flags.length == timesUs.length);
    this.offsets = offsets;
    this.sizes = sizes;
    this.maximumChunkSize = maximumChunkSize;
    this.timesUs = timesUs;
    this.flags = flags;
    this.length = offsets.length;
  }

  /**
   * Searches backwards from the entry found for {@code timeUs} for the nearest sync entry.
   *
   * @param timeUs A timestamp.
   * @return The entry index, or -1 if there is none.
   */
  public int previousSyncIndex(long timeUs) {
    int searchResult = com.google.android.exoplayer2.util.Util.binarySearchFloor(timesUs, timeUs, true, false);
    // A negative start skips the loop and gives -1.
    for (int i = searchResult; i >= 0; i--) {
      // Bit 0 marks a sync entry; for example flags 3 is sync and flags 2 is not.
      if ((flags[i] & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Searches forwards from the entry found for {@code timeUs} for the nearest sync entry.
   *
   * @param timeUs A timestamp.
   * @return The entry index, or -1 if there is none.
   */
  public int nextSyncIndex(long timeUs) {
    int searchResult = com.google.android.exoplayer2.util.Util.binarySearchCeil(timesUs, timeUs, true, false);
    // A start at or past the end skips the loop and gives -1.
    for (int i = searchResult; i < timesUs.length; i++) {
      if ((flags[i] & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
        return i;
      }
    }
    return -1;
  }

}
