/*
 * Stand-in for ExoPlayer 2's Format (exoplayer-core, not served): an audio sample format with the
 * fields its callers read.
 */
package com.google.android.exoplayer2;

import java.util.List;

public final class Format {

  public final String id;
  public final String sampleMimeType;
  public final int channelCount;
  public final int sampleRate;
  public final String language;

  private Format(String id, String sampleMimeType, int channelCount, int sampleRate, String language) {
    this.id = id;
    this.sampleMimeType = sampleMimeType;
    this.channelCount = channelCount;
    this.sampleRate = sampleRate;
    this.language = language;
  }

  /** codecs, bitrate, maxInputSize, initializationData, drmInitData and selectionFlags are not kept. */
  public static Format createAudioSampleFormat(String id, String sampleMimeType, String codecs,
      int bitrate, int maxInputSize, int channelCount, int sampleRate,
      List<byte[]> initializationData, Object drmInitData, int selectionFlags, String language) {
    return new Format(id, sampleMimeType, channelCount, sampleRate, language);
  }
}
