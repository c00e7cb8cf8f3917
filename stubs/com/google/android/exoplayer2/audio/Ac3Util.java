/*
 * Stand-in for ExoPlayer 2's Ac3Util (exoplayer-core, not served): reads an AC-3 sync frame header
 * (ATSC A/52 syncinfo and the start of bsi).
 */
package com.google.android.exoplayer2.audio;

import com.google.android.exoplayer2.util.ParsableBitArray;

public final class Ac3Util {

  public static final class SyncFrameInfo {

    public final String mimeType;
    public final int channelCount;
    public final int sampleRate;
    /** Whole frame in bytes, sync word included. */
    public final int frameSize;
    /** Audio samples per channel in the frame. */
    public final int sampleCount;

    private SyncFrameInfo(String mimeType, int channelCount, int sampleRate, int frameSize, int sampleCount) {
      this.mimeType = mimeType;
      this.channelCount = channelCount;
      this.sampleRate = sampleRate;
      this.frameSize = frameSize;
      this.sampleCount = sampleCount;
    }
  }

  private static final int[] SAMPLE_RATES = {48000, 44100, 32000};
  /** Full-bandwidth channels for each acmod (audio coding mode). */
  private static final int[] CHANNELS = {2, 1, 2, 3, 3, 4, 4, 5};
  /** Nominal bit rate in kbit/s, one for each pair of frmsizecod values. */
  private static final int[] BITRATES = {32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256,
      320, 384, 448, 512, 576, 640};

  /** Reads the header from the array's current position, which must be the sync word. */
  public static SyncFrameInfo parseAc3SyncframeInfo(ParsableBitArray data) {
    data.skipBits(16 + 16); // syncword, crc1
    int fscod = data.readBits(2);
    int frmsizecod = data.readBits(6);
    // Skipping bsid reads every header as AC-3; ExoPlayer reads it and parses an E-AC-3 header
    // when it is above 10.
    data.skipBits(5 + 3); // bsid, bsmod
    int acmod = data.readBits(3);
    if ((acmod & 1) != 0 && acmod != 1) {
      data.skipBits(2); // cmixlev
    }
    if ((acmod & 4) != 0) {
      data.skipBits(2); // surmixlev
    }
    if (acmod == 2) {
      data.skipBits(2); // dsurmod
    }
    boolean lfeon = data.readBits(1) == 1;
    // A frame holds 1536 samples, so it has bitrate * 1536 / sampleRate bits; at 44.1 kHz the
    // odd frmsizecod adds the one word that rounding down leaves out.
    int kbps = BITRATES[frmsizecod / 2];
    int words = fscod == 0 ? kbps * 2 : fscod == 2 ? kbps * 3 : kbps * 96000 / 44100 + (frmsizecod & 1);
    return new SyncFrameInfo("audio/ac3", CHANNELS[acmod] + (lfeon ? 1 : 0), SAMPLE_RATES[fscod],
        words * 2, 1536);
  }

  private Ac3Util() {}
}
