package unnamed;

import com.google.zxing.oned.rss.DataCharacter;
import com.google.zxing.oned.rss.FinderPattern;

/**
 * Immutable key of two nullable DataCharacters and a nullable FinderPattern, each compared with equals.
 */
final class TripleKey {

  private final DataCharacter           mediaItem;
  private final DataCharacter           originalItem;
  private final FinderPattern mediaSourceEventListener;
  /**
   * Left out of equals and hashCode, so keys that differ only in this flag are equal.
   */
  private final boolean           isSeekDispatchedToAllPeriods;

  /**
   * Constructs a new instance.
   *
   * @param mediaItem The {@link DataCharacter} key. May be null.
   * @param originalItem  The {@link DataCharacter} key. May be null.
   * @param mediaSourceEventListener The marker key. May be null.
   */
  TripleKey(
          DataCharacter mediaItem,
          DataCharacter originalItem,
          FinderPattern mediaSourceEventListener,
          boolean isSeekDispatchedToAllPeriods) {
    this.mediaItem = mediaItem;
    this.originalItem = originalItem;
    this.mediaSourceEventListener = mediaSourceEventListener;
    this.isSeekDispatchedToAllPeriods = isSeekDispatchedToAllPeriods;
  }

  DataCharacter getFirst() {
    return mediaItem;
  }

  DataCharacter getSecond() {
    return originalItem;
  }

  FinderPattern getExtra() {
    return mediaSourceEventListener;
  }

  public boolean isSecondNull() {
    return originalItem == null;
  }

  @Override
  public String toString() {
    return "[ "
        + mediaItem
        + " , "
        + originalItem
        + " : "
        + (mediaSourceEventListener == null ? "null" : mediaSourceEventListener.getValue())
        + " ]";
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof TripleKey)) {
      return false;
    }
    TripleKey qb = (TripleKey) o;
    return equalsNullable(mediaItem, qb.mediaItem) && equalsNullable(originalItem, qb.originalItem)
            && equalsNullable(mediaSourceEventListener, qb.mediaSourceEventListener);
  }

  private static boolean equalsNullable(Object a, Object b) {
    return a == null ? b == null : a.equals(b);
  }

  @Override
  public int hashCode() {
    // XOR of the parts with null hashing as 0; swapping first and second gives the same hash,
    // though equals still tells them apart.
    return hashNullable(mediaItem) ^ hashNullable(originalItem) ^ hashNullable(mediaSourceEventListener);
  }

  private static int hashNullable(Object a) {
    return a == null ? 0 : a.hashCode();
  }
}
