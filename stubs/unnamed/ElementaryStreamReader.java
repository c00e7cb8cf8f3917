/*
 * Stand-in for ExoPlayer 2's TS elementary stream reader interface (not served), under the names
 * Ac3Reader implements: reset, createTracks, seek (start of a packet), consume, release.
 */
package unnamed;

import com.google.android.exoplayer2.util.ParsableByteArray;

public interface ElementaryStreamReader {

  void reset();

  void createTracks(ExtractorOutput extractorOutput, TsPayloadReader.TrackIdGenerator idGenerator);

  void seek(long timeUs, boolean allowDiscontinuity);

  void consume(ParsableByteArray data);

  void release();
}
