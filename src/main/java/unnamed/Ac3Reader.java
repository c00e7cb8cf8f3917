/*
 * Splits a stream of AC-3 bytes into whole sync frames and hands each one to a TrackOutput as a
 * single key-frame sample with a timestamp. consume runs a three-state machine: it scans for the
 * 0x0B 0x77 sync word, collects an 8-byte header, then copies the rest of the frame. Partial
 * progress carries over between calls. parseHeader sets the frame size and duration that the later
 * states use, and emits a new Format on the first frame and whenever channel count, sample rate or
 * MIME type change. createTracks must run before consume, because consume writes to the output it
 * sets.
 */
package unnamed;

import android.media.MediaCodec;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.audio.Ac3Util;
import com.google.android.exoplayer2.util.ParsableBitArray;
import com.google.android.exoplayer2.util.ParsableByteArray;

public final class Ac3Reader implements ElementaryStreamReader {

  private static final int STATE_FINDING_SYNC = 0;
  private static final int STATE_READING_HEADER = 1;
  private static final int STATE_READING_SAMPLE = 2;

  private final String language;

  private final ParsableBitArray headerScratch;
  private final ParsableByteArray headerParser;

  private String formatId;
  private Format format;
  private int state;
  /**
   * Bytes of the current frame gathered so far, header included. It counts from 2 to 8 while the
   * header is read, then goes on up to sampleSize.
   */
  private int headerBytesRead;

  /**
   * Keeps a trailing 0x0B across consume calls, so a sync word split between two buffers is still
   * found.
   */
  private boolean seenSyncByte;

  private int sampleSize;

  private TrackOutput output;
  private long sampleDurationUs;
  private long sampleTimeUs;

  public Ac3Reader() {
    this(null);
  }

  public Ac3Reader(String language) {
    headerScratch = new ParsableBitArray(new byte[8]);
    // Both views share one 8-byte array, so the bytes collected through headerParser are the ones
    // parseHeader reads bit by bit.
    headerParser = new ParsableByteArray(headerScratch.data);
    state = STATE_FINDING_SYNC;
    this.language = language;
  }

  @Override
  public void reset() {
    state = STATE_FINDING_SYNC;
    headerBytesRead = 0;
    seenSyncByte = false;
  }

  @Override
  public void createTracks(ExtractorOutput extractorOutput, TsPayloadReader.TrackIdGenerator idGenerator) {
    idGenerator.generateNewId();
    formatId = idGenerator.getFormatId();
    output = extractorOutput.track(idGenerator.getTrackId(), 1);
  }

  @Override
  public void seek(long timeUs, boolean allowDiscontinuity) {
    sampleTimeUs = timeUs;
  }

  @Override
  public void consume(ParsableByteArray data) {
    while (data.bytesLeft() > 0) {
      switch (state) {
        case STATE_FINDING_SYNC:
          if (findSyncWord(data)) {
            // The two sync bytes are already consumed, so put them back at the start of the header.
            state = STATE_READING_HEADER;
            headerParser.data[0] = (byte) 0x0B;
            headerParser.data[1] = (byte) 0x77;
            headerBytesRead = 2;
          }
          break;
        case STATE_READING_HEADER:
          if (fillBuffer(data, headerParser.data, 8)) {
            parseHeader();
            // Rewinds so the whole 8-byte header, sync word included, is written as the start of
            // the sample, since frameSize counts it.
            headerParser.setPosition(0);
            output.sampleData(headerParser, 8);
            state = STATE_READING_SAMPLE;
          }
          break;
        case STATE_READING_SAMPLE:
          // Reads only up to the end of the frame; any bytes after it stay in data for the next
          // sync search.
          int bytesToRead = Math.min(data.bytesLeft(), sampleSize - headerBytesRead);
          output.sampleData(data, bytesToRead);
          headerBytesRead += bytesToRead;
          if (headerBytesRead == sampleSize) {
            output.sampleMetadata(sampleTimeUs, MediaCodec.BUFFER_FLAG_KEY_FRAME, sampleSize, 0, null);
            sampleTimeUs += sampleDurationUs;
            state = STATE_FINDING_SYNC;
          }
          break;
      }
    }
  }

  @Override
  public void release() {
  }

  private boolean fillBuffer(ParsableByteArray source, byte[] buffer, int target) {
    int bytesToRead = Math.min(source.bytesLeft(), target - headerBytesRead);
    source.readBytes(buffer, headerBytesRead, bytesToRead);
    headerBytesRead += bytesToRead;
    return headerBytesRead == target;
  }

  // Reads bytes until the 0x0B 0x77 sync word has been consumed.
  private boolean findSyncWord(ParsableByteArray pesBuffer) {
    // Example: the bytes 0B 0B 77 match, because the second 0x0B keeps seenSyncByte set before
    // 0x77 arrives.
    while (true) {
      if (pesBuffer.bytesLeft() <= 0) {
        return false;
      }
      if (!seenSyncByte) {
        seenSyncByte = pesBuffer.readUnsignedByte() == 0x0B;
        continue;
      }
      int secondByte = pesBuffer.readUnsignedByte();
      if (secondByte == 0x77) {
        seenSyncByte = false;
        return true;
      }
      seenSyncByte = secondByte == 0x0B;
    }
  }

  private void parseHeader() {
    headerScratch.setPosition(0);
    Ac3Util.SyncFrameInfo frame = Ac3Util.parseAc3SyncframeInfo(headerScratch);
    if (format == null || frame.channelCount != format.channelCount
        || frame.sampleRate != format.sampleRate || frame.mimeType != format.sampleMimeType) {
      format = Format.createAudioSampleFormat(formatId, frame.mimeType, null, -1, -1, frame.channelCount,
          frame.sampleRate, null, null, 0, language);
      output.format(format);
    }
    sampleSize = frame.frameSize;
    // With 1536 samples at 48000 Hz this gives 1536 * 1000000 / 48000 = 32000 us. The divisor is
    // the rate in format, which the check above keeps equal to this frame's rate.
    sampleDurationUs = (frame.sampleCount * 1000000L) / format.sampleRate;
  }

}
