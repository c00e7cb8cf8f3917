/*
 * Stand-in for ExoPlayer 2's TsPayloadReader (not served): only its TrackIdGenerator, which numbers
 * the tracks of one transport stream.
 */
package unnamed;

public interface TsPayloadReader {

  final class TrackIdGenerator {

    private int trackId = -1;

    /** Moves on to the next track id: 0 for the first track, then 1, 2, ... */
    public void generateNewId() {
      trackId++;
    }

    /**
     * Gives -1 before generateNewId; ExoPlayer's throws IllegalStateException.
     */
    public int getTrackId() {
      return trackId;
    }

    public String getFormatId() {
      return Integer.toString(trackId);
    }
  }
}
