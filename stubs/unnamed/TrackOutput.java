/*
 * Stand-in for ExoPlayer 2's TrackOutput (not served): receives a track's format, its sample bytes
 * and, once a sample's bytes are all written, that sample's metadata.
 */
package unnamed;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.ParsableByteArray;

public interface TrackOutput {

  void format(Format format);

  /** Reads length bytes from data, advancing its position. */
  void sampleData(ParsableByteArray data, int length);

  /** The sample is the last size bytes written, ending offset bytes before the newest one. */
  void sampleMetadata(long timeUs, int flags, int size, int offset, byte[] encryptionKey);
}
