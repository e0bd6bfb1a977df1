/*
 * Checks that AacMuxer and AmrMuxer write raw AAC and AMR streams. Each frame given to
 * writeSampleData between start() and stop() lands in the file with its format's framing.
 */
package com.solsalia.muxer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.media.MediaCodec;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MuxerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Only the size varies; offset, time and flags stay 0.
     */
    private static MediaCodec.BufferInfo info(int size) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(0, size, 0, 0);
        return info;
    }

    @Test
    public void aacFrameGetsAdtsHeader() throws Exception {
        File file = folder.newFile("a.aac");
        AacMuxer muxer = new AacMuxer(file.getPath(), 16, 16000);
        muxer.start();
        muxer.writeSampleData(0, ByteBuffer.wrap(new byte[] {1, 2, 3}), info(3));
        muxer.stop();

        // 16000 Hz is index 8, AAC LC mono, frame length 3 + 7 = 10.
        byte[] expected = {(byte) 0xFF, (byte) 0xF9, (byte) 0x60, (byte) 0x40, (byte) 0x01, (byte) 0x5F,
                (byte) 0xFC, 1, 2, 3};
        assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aacRejectsUnknownRate() {
        // 12345 Hz has no ADTS rate index, so the constructor rejects it.
        new AacMuxer(new File(folder.getRoot(), "b.aac").getPath(), 16, 12345);
    }

    @Test
    public void amrWritesMagicThenFrames() throws Exception {
        File file = folder.newFile("a.amr");
        AmrMuxer muxer = new AmrMuxer(file.getPath());
        muxer.start();
        muxer.writeSampleData(0, ByteBuffer.wrap(new byte[] {9, 8}), info(2));
        muxer.stop();

        byte[] bytes = Files.readAllBytes(file.toPath());
        assertEquals("#!AMR\n", new String(bytes, 0, 6, "US-ASCII"));
        // The frame follows the 6-byte magic with no per-frame header.
        assertArrayEquals(new byte[] {9, 8}, new byte[] {bytes[6], bytes[7]});
    }
}
