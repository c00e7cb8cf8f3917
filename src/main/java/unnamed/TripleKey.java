package unnamed;

import com.google.zxing.oned.rss.DataCharacter;
import com.google.zxing.oned.rss.FinderPattern;

/**
 * Immutable key of two nullable DataCharacters and a nullable FinderPattern, each compared with equals.
 */
final class TripleKey {

  private final DataCharacter first;
  private final DataCharacter second;
  private final FinderPattern finderPattern;
  /**
   * Left out of equals and hashCode, so keys that differ only in this flag are equal.
   */
  private final boolean flag;

  /**
   * Constructs a new instance.
   *
   * @param first The first {@link DataCharacter} key. May be null.
   * @param second The second {@link DataCharacter} key. May be null.
   * @param finderPattern The marker key. May be null.
   */
  TripleKey(
          DataCharacter first,
          DataCharacter second,
          FinderPattern finderPattern,
          boolean flag) {
    this.first = first;
    this.second = second;
    this.finderPattern = finderPattern;
    this.flag = flag;
  }

  DataCharacter getFirst() {
    return first;
  }

  DataCharacter getSecond() {
    return second;
  }

  FinderPattern getExtra() {
    return finderPattern;
  }

  public boolean isSecondNull() {
    return second == null;
  }

  @Override
  public String toString() {
    return "[ "
        + first
        + " , "
        + second
        + " : "
        + (finderPattern == null ? "null" : finderPattern.getValue())
        + " ]";
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof TripleKey)) {
      return false;
    }
    TripleKey other = (TripleKey) o;
    return equalsNullable(first, other.first) && equalsNullable(second, other.second)
            && equalsNullable(finderPattern, other.finderPattern);
  }

  private static boolean equalsNullable(Object a, Object b) {
    return a == null ? b == null : a.equals(b);
  }

  @Override
  public int hashCode() {
    // XOR of the parts with null hashing as 0; swapping first and second gives the same hash,
    // though equals still tells them apart.
    return hashNullable(first) ^ hashNullable(second) ^ hashNullable(finderPattern);
  }

  private static int hashNullable(Object a) {
    return a == null ? 0 : a.hashCode();
  }
}
