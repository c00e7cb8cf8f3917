/*
 * Feeds Ac3Reader three synthetic AC-3 frames preceded by junk, in 5-byte pieces, through a
 * TrackOutput that records every format, all sample bytes and each sample's time, flags and size.
 * The test expects the junk to be dropped, each frame to become one sample timed 32 ms after the
 * previous one, and a new Format each time the channel layout changes.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.ParsableByteArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Ac3ReaderTest {

    /** A 48 kHz AC-3 sync frame; byte 6 holds acmod and the fields after it. */
    private static byte[] frame(int frmsizecod, int size, int byte6) {
        byte[] frame = new byte[size];
        // Bytes from 8 on get a varying pattern, so the byte-for-byte comparison catches shifted
        // or lost data; bytes 2, 3 and 7 stay zero.
        for (int i = 8; i < size; i++) {
            frame[i] = (byte) (i * 7);
        }
        // 0x0B 0x77 is the AC-3 sync word.
        frame[0] = 0x0B;
        frame[1] = 0x77;
        // With fscod, the top two bits, at 0 the rate is 48 kHz; frmsizecod 0 means 32 kbit/s,
        // which is 64 words or 128 bytes at that rate, and code 2 means 40 kbit/s, 160 bytes.
        frame[4] = (byte) frmsizecod;
        // bsid 8 sits in the top five bits, inside the plain AC-3 range, with bsmod 0.
        frame[5] = (byte) (8 << 3);
        // 0xE1 reads as 111 (acmod 7), 00 cmixlev, 00 surmixlev, then lfeon 1, giving 5+1
        // channels; 0x40 reads as 010 (acmod 2), 00 dsurmod, then lfeon 0.
        frame[6] = (byte) byte6;
        return frame;
    }

    @Test
    public void splitsStreamIntoFramesAndFollowsFormatChanges() {
        byte[] stereo = frame(0, 128, 0x40);   // 32 kbit/s, acmod 2, no LFE
        byte[] surround = frame(2, 160, 0xE1); // 40 kbit/s, acmod 7, LFE on
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(new byte[] {0x11, 0x0B, 0x0B}, 0, 3); // junk, then a 0x0B that is not a sync word
        for (byte[] frame : Arrays.asList(stereo, surround, stereo)) {
            stream.write(frame, 0, frame.length);
        }
        byte[] input = stream.toByteArray();

        List<Format> formats = new ArrayList<>();
        List<String> samples = new ArrayList<>();
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        TrackOutput output = new TrackOutput() {
            @Override public void format(Format format) {
                formats.add(format);
            }
            @Override public void sampleData(ParsableByteArray data, int length) {
                byte[] bytes = new byte[length];
                data.readBytes(bytes, 0, length);
                written.write(bytes, 0, length);
            }
            @Override public void sampleMetadata(long timeUs, int flags, int size, int offset, byte[] key) {
                samples.add(timeUs + "/" + flags + "/" + size);
            }
        };
        Ac3Reader reader = new Ac3Reader("en");
        // The lambda ignores id and type and returns the single recording output for every track.
        reader.createTracks((id, type) -> output, new TsPayloadReader.TrackIdGenerator());
        // The expected times start at 1,000,000, so this call sets the first sample's time.
        reader.seek(1000000L, true);
        // Each frame's bytes 0 to 6 begin at offsets 3, 131 and 291, and every one of those runs
        // crosses a multiple of 5, so the reader must carry partial headers between calls.
        for (int i = 0; i < input.length; i += 5) { // the headers arrive split across packets
            reader.consume(new ParsableByteArray(Arrays.copyOfRange(input, i, Math.min(i + 5, input.length))));
        }

        // The 0x0B at offsets 1 and 2 is each followed by another 0x0B, so only offsets 3 and 4
        // read as a sync word, and every byte from there reaches sampleData.
        assertArrayEquals(Arrays.copyOfRange(input, 3, input.length), written.toByteArray());
        // A frame holds 1536 samples, which is 32,000 µs at 48 kHz, so the times step 1,000,000,
        // 1,032,000, 1,064,000; each size is that frame's length.
        assertEquals(Arrays.asList("1000000/1/128", "1032000/1/160", "1064000/1/128"), samples);
        // Three formats rather than two, because the third frame switches back to stereo and the
        // reader emits a format again on that change.
        assertEquals(3, formats.size());
        assertEquals(2, formats.get(0).channelCount);
        assertEquals(6, formats.get(1).channelCount);
        assertEquals(2, formats.get(2).channelCount);
        assertEquals(48000, formats.get(1).sampleRate);
        assertEquals("audio/ac3", formats.get(1).sampleMimeType);
    }
}
