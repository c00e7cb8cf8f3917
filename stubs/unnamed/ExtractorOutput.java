/*
 * Stand-in for ExoPlayer 2's ExtractorOutput (not served): hands out the output of one track.
 */
package unnamed;

public interface ExtractorOutput {

  /**
   * ExoPlayer's ExtractorOutput also declares endTracks and seekMap.
   */
  TrackOutput track(int id, int type);
}
