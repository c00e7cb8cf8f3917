/*
 * Describes a PCM audio stream and converts between playback time and byte offsets within it. init
 * must record the data start offset and the data length before durations or seek positions mean
 * anything, and isReady reports whether both are set.
 */
package unnamed;

final class PcmFormat {
    private final int channels;
    private final int sampleRate;
    private final int frameSize;
    private final int bytesPerSecond;
    private final int bitsPerSample;
    private final int encoding;

    private long totalLength;  // For calculate duration
    private long basePosition;  // The starting point for wav data offset

    public PcmFormat(int channels, int sampleRate, int bytesPerSecond, int frameSize, int bitsPerSample, int encoding) {
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.bytesPerSecond = bytesPerSecond;
        this.frameSize = frameSize;
        this.bitsPerSample = bitsPerSample;
        this.encoding = encoding;
    }

    // Microseconds
    public long getDurationUs() {
        // Duration is frames divided by sampleRate: 176,400 bytes with frameSize 4 is 44,100
        // frames, and at 44,100 Hz that is 1,000,000 us.
        long bytes = totalLength / frameSize;
        return 1000 * 1000 * bytes / sampleRate;
    }

    public int getFrameSize() {
        return frameSize;
    }

    public int getBytesPerSecond() {
        // Computed from bitsPerSample rather than the stored bytesPerSecond field: 44100 Hz,
        // 16-bit stereo yields 176,400.
        return sampleRate * bitsPerSample * channels / 8;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public long getBytePosition(long timeUs) {
        // Uses the stored bytesPerSecond. Example: 500,000 us at 176,400 B/s is 88,200 bytes,
        // already a multiple of frameSize 4. The result is then capped at the last frame's start
        // and shifted by basePosition.
        long bytes = timeUs * bytesPerSecond / 1000000L;

        // Must be a multiple of frameSize
        bytes = bytes / frameSize * frameSize;
        bytes = Math.min(bytes, totalLength - frameSize);

        return bytes + basePosition;
    }

    public long getTimeForBytes(long bytes) {
        // Inverse of the time-to-byte step, for byte counts measured from the data start;
        // basePosition is not subtracted.
        return bytes * 1000000L / bytesPerSecond;
    }

    public boolean isReady() {
        // Both values are zero until init runs; an offset of zero also reads as not ready.
        return basePosition != 0 && totalLength != 0;
    }

    public void init(long offset, long length) {
        this.basePosition = offset;
        this.totalLength = length;
    }

    public int getEncoding() {
        return encoding;
    }
}
