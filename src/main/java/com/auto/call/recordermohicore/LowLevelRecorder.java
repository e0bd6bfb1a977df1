/*
 * Captures audio from the given AudioRecord source on its own thread and writes it to one file.
 * The constructor opens the output: either a WAV file with a 44-byte placeholder header, or an AAC
 * encoder feeding AacMuxer. start() runs the read loop, and finish() clears the running flag and
 * joins the thread. Each buffer read is amplified, then written raw or pushed through the encoder.
 * After the loop, one empty write carrying the end flag flushes the encoder, and close() patches
 * the WAV header or stops the codec and muxer. Only finish() or a failed read ends the loop.
 */
package com.auto.call.recordermohicore;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import com.solsalia.muxer.AacMuxer;
import com.solsalia.volume.VolumeController;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records 16-bit mono PCM with AudioRecord, applies the loudness gain and writes it as a WAV file
 * or, for "AAC 2", encodes it with MediaCodec into an ADTS file through AacMuxer.
 */
class LowLevelRecorder extends Thread {
    private static final int SAMPLE_RATE = 44100;
    /**
     * A 10 ms wait for codec buffers while recording, so the capture loop is never held up for
     * long.
     */
    private static final long TIMEOUT_US = 10000;

    private final int source;
    private final String path;
    private final boolean aac;
    private final VolumeController volume;
    /**
     * Used both as the AudioRecord buffer and as the size of each read. It is the platform minimum
     * but never below 4096 bytes, that is 2048 samples or about 46 ms at 44100 Hz.
     */
    private final int size;
    /**
     * volatile so that the loop on the recorder thread sees the false written by finish() on the
     * caller's thread.
     */
    private volatile boolean running = true;

    private RandomAccessFile wav;
    private MediaCodec codec;
    private AacMuxer muxer;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    /**
     * The count of 16-bit samples fed to the encoder so far; each input's presentation time is
     * derived from it.
     */
    private long samples;

    /** Opens the output here, so that a start that can't write it fails in the caller. */
    LowLevelRecorder(int source, String path, boolean aac, int gainDb) throws IOException {
        this.source = source;
        this.path = path;
        this.aac = aac;
        this.volume = new VolumeController(gainDb, 16);
        this.size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 4096);
        // Opened here rather than in run(), so an unwritable path or a failing codec throws to
        // ManualRecorder before the thread starts.
        open();
    }

    /** Stops recording and waits until the file is complete. */
    void finish() {
        // The loop exits after its current read. join() then waits until run() has written the end
        // of stream and called close().
        running = false;
        try {
            join();
        } catch (InterruptedException ex) {
            // Restores the interrupt flag; in that case finish returns without waiting for the
            // file to be completed.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void run() {
        AudioRecord recorder = new AudioRecord(source, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size);
        byte[] buffer = new byte[size];
        try {
            recorder.startRecording();
            while (running) {
                int read = recorder.read(buffer, 0, size);
                // A negative count is an AudioRecord error code. Recording ends there, and the
                // file is still completed below.
                if (read < 0) {
                    break;
                }
                // The gain is applied to the whole buffer, but only the first read bytes are
                // written.
                volume.processBytes(buffer);
                write(buffer, read, false);
            }
            recorder.stop();
            // A zero-length final write. For WAV it writes nothing. For AAC it queues an empty
            // end-of-stream input, then drains until the encoder's last output arrives.
            write(buffer, 0, true);
        } catch (Exception ex) {
            Log.e("LowLevelRecorder", "Recording failed", ex);
        } finally {
            // Runs on success and on failure, so the header is patched and the codec released even
            // after an exception.
            recorder.release();
            close();
        }
    }

    private void open() throws IOException {
        if (aac) {
            muxer = new AacMuxer(path, size, SAMPLE_RATE);
            muxer.start();
            // The format is mono, 44100 Hz, AAC-LC at 64000 bit/s. The maximum input size equals
            // one PCM read.
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, 1);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, size);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
        } else {
            // setLength(0) truncates any existing file at this path. The 44 zero bytes then
            // reserve room for the header, which close() writes once the data size is known.
            wav = new RandomAccessFile(path, "rw");
            wav.setLength(0);
            wav.write(new byte[44]);
        }
    }

    private void write(byte[] pcm, int length, boolean end) throws IOException {
        if (!aac) {
            wav.write(pcm, 0, length);
            return;
        }
        int offset = 0;
        int index;
        // The encoder's input buffers may be smaller than the PCM read: feed it in pieces.
        do {
            // While recording, the wait is at most TIMEOUT_US. At the end it blocks until an input
            // buffer is free, so the end-of-stream flag is always queued. The do-while body runs
            // at least once, which is what lets the zero-length end call queue it.
            index = codec.dequeueInputBuffer(end ? -1 : TIMEOUT_US);
            if (index >= 0) {
                ByteBuffer input = codec.getInputBuffer(index);
                int count = Math.min(length - offset, input.remaining());
                input.put(pcm, offset, count);
                // The timestamp in microseconds comes from the samples queued before this piece;
                // after 44100 samples it is 1000000, one second.
                codec.queueInputBuffer(index, 0, count, samples * 1000000 / SAMPLE_RATE,
                        end ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                // Two bytes per 16-bit mono sample, so a 4096-byte piece adds 2048 samples.
                samples += count / 2;
                offset += count;
            }
            // Draining after each input attempt frees output buffers, so the encoder can take more
            // input. A timed-out input dequeue still drains and then loops again.
            drain(end);
        } while (offset < length);
    }

    private void drain(boolean end) throws IOException {
        int index;
        // On the end of stream, drain until the encoder hands back its last buffer.
        while ((index = codec.dequeueOutputBuffer(info, TIMEOUT_US)) != MediaCodec.INFO_TRY_AGAIN_LATER || end) {
            if (index >= 0) {
                // The codec-config buffer is not sample data, so only non-empty media buffers
                // reach the muxer.
                if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    ByteBuffer data = codec.getOutputBuffer(index);
                    data.position(info.offset);
                    muxer.writeSampleData(index, data, info);
                }
                // Every dequeued buffer is released whether or not it was written; otherwise the
                // encoder runs out of output buffers.
                codec.releaseOutputBuffer(index, false);
                // info still describes the buffer just released, so its end-of-stream flag ends
                // the drain.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }
    }

    /** Completes the file: the WAV header gets the sizes. */
    private void close() {
        try {
            if (wav != null) {
                // The data bytes are the file length minus the placeholder. Example: 10 s of audio
                // is 882000 bytes in an 882044-byte file.
                int dataSize = (int) wav.length() - 44;
                ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
                // The standard 44-byte PCM WAV header in little-endian order: RIFF size 36 plus
                // data, a 16-byte fmt chunk, format 1 (PCM), 1 channel, 44100 Hz, byte rate 88200,
                // block align 2, 16 bits, then the data size. With 882000 data bytes the RIFF size
                // is 882036.
                header.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes())
                        .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                        .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16)
                        .put("data".getBytes()).putInt(dataSize);
                wav.seek(0);
                wav.write(header.array());
                wav.close();
            }
            // In WAV mode codec and muxer stay null, and in AAC mode wav stays null, so each block
            // runs for one format only.
            if (codec != null) {
                codec.stop();
                codec.release();
            }
            if (muxer != null) {
                muxer.stop();
            }
        } catch (Exception ex) {
            // Errors are only logged, because run() has no caller waiting for a result.
            Log.e("LowLevelRecorder", "Failed to complete " + path, ex);
        }
    }
}
