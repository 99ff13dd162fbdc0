/*
 * Writes a synthetic WAV file, encodes it to MP3 through the native Encoder, and checks that the
 * output starts with an MPEG frame header whose version, layer, bitrate and channel-mode fields
 * match the settings. It also checks that a missing input file gives a non-zero return code.
 */
package in.tank.corp.smrfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * Runs outside Robolectric: the JNI library is plain native code over LAME.
 */
public class EncoderTest {
    /**
     * Passed to initEncoder as the mode; 3 is also the header's mono channel-mode value checked
     * below.
     */
    private static final int MONO = 3;

    @Test
    public void encodesAWavToMp3() throws IOException {
        File wav = File.createTempFile("tone", ".wav");
        File mp3 = File.createTempFile("tone", ".mp3");
        // A 44-byte header the encoder skips, then one second of a 440 Hz tone, mono, 44100 Hz.
        ByteBuffer pcm = ByteBuffer.allocate(44 + 2 * 44100).order(ByteOrder.LITTLE_ENDIAN);
        // The header bytes are left at zero; samples start at byte 44, two bytes each, 88200 bytes
        // for one second.
        pcm.position(44);
        for (int i = 0; i < 44100; i++) {
            // An amplitude of 8000 stays well inside the short range, so no sample wraps.
            pcm.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 44100)));
        }
        Files.write(wav.toPath(), pcm.array());

        Encoder encoder = new Encoder();
        // 44100 matches the sample rate written above, and 128 matches the bitrate checked in the
        // header.
        encoder.initEncoder(1, MONO, 44100, 128, 2);
        assertEquals(0, encoder.encodeFile(wav.getPath(), mp3.getPath()));
        byte[] frame = Files.readAllBytes(mp3.toPath());
        // Frame sync is 11 set bits: all of byte 0 and the top three bits of byte 1. This holds
        // only if the output begins directly with a frame.
        assertEquals(0xFF, frame[0] & 0xFF);
        assertEquals(0xE0, frame[1] & 0xE0);
        // Bits 4–3 of byte 1 equal to 3 mean MPEG-1; bits 2–1 equal to 1 mean Layer III.
        assertEquals("MPEG-1", 3, (frame[1] >> 3) & 3);
        assertEquals("Layer III", 1, (frame[1] >> 1) & 3);
        // Bytes are signed, so each field is masked after the shift; bitrate index 9 is 128 kbps
        // for MPEG-1 Layer III.
        assertEquals("128 kbps", 9, (frame[2] >> 4) & 0xF);
        assertEquals("mono", 3, (frame[3] >> 6) & 3);

        // The output path is reused; only the missing input should make the call fail.
        assertNotEquals(0, encoder.encodeFile(wav.getPath() + ".missing", mp3.getPath()));
    }
}
