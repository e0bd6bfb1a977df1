/*
 * Plays decoded PCM from the owning CustomAudioPlayer's codec on an AudioTrack. Each renderOutput
 * call drains at most one output buffer, optionally scaling it through the owner's
 * VolumeController first. The renderer reads the owner's codec, volumeController and streamType
 * fields directly. Its release also stops and releases that codec and clears the owner's
 * reference.
 */
package com.solsalia.player;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

class AudioRenderer {

	private AudioTrack audioTrack;
	final CustomAudioPlayer owner;

	private int channelCount;
	private int sampleRate;

	public AudioRenderer(CustomAudioPlayer parent, MediaFormat format) {
		owner = parent;
		sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
		channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

		initTrack();
	}

	private void initTrack() {
		// The track is 16-bit, mono or stereo as the audio is, at the decoder's rate, with the
		// minimum buffer size for that setup.
		int channelMask = (channelCount == 2) ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
		// The output stream is the owner's streamType, read once when the track is built.
		audioTrack = new AudioTrack(owner.streamType, sampleRate,
				channelMask, AudioFormat.ENCODING_PCM_16BIT,
				AudioTrack.getMinBufferSize(sampleRate,
						channelMask,
						AudioFormat.ENCODING_PCM_16BIT),
				AudioTrack.MODE_STREAM);

		// Started right away in streaming mode, so each buffer written later plays as soon as it
		// is queued.
		audioTrack.play();
	}

	public void pause() {
		if (audioTrack != null) {
			audioTrack.pause();
		}
	}

	public void resume() {
		if (audioTrack != null) {
			audioTrack.play();
		}
	}

	/**
	 * The codec is released before the track, and the owner's codec field is set to null so no
	 * later call reuses it.
	 */
	public void release() {
		if (owner.codec != null) {
			owner.codec.stop();
			owner.codec.release();
			owner.codec = null;
		}

		if (audioTrack != null) {
			audioTrack.stop();
			audioTrack.release();
			audioTrack = null;
		}
	}

	/**
	 * Returns true once the decoder hands back its end-of-stream buffer.
	 */
	public boolean renderOutput() {
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		// Waits up to 120 ms for output. A timeout or any negative status other than a format
		// change returns false.
		int outputBufferId = owner.codec.dequeueOutputBuffer(info,
				120000L);
		if (outputBufferId >= 0) {
			ByteBuffer outputBuffer = owner.getOutputBuffer(owner.codec,
					outputBufferId);

			// Before API 21 the sample data is handled as 16-bit shorts: a 4096-byte buffer
			// becomes 2048 samples. processShorts uses absolute indices, so the following bulk get
			// still reads from the buffer's start.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				ShortBuffer shortBuf = outputBuffer.asShortBuffer();
				if (owner.volumeController != null) {
					owner.volumeController.processShorts(shortBuf);
				}
				short[] shortData = new short[info.size / 2];
				shortBuf.get(shortData);
				audioTrack.write(shortData, 0, shortData.length);
			} else {
				if (owner.volumeController != null) {	
					// The gain path copies the bytes out, scales them in place, and writes the
					// copy.
					byte[] byteData = new byte[info.size];
					outputBuffer.get(byteData);
					owner.volumeController.processBytes(byteData);
					audioTrack.write(byteData, 0, byteData.length);
				} else {
					// Blocks until all info.size bytes are queued.
					audioTrack.write(outputBuffer, info.size, AudioTrack.WRITE_BLOCKING);
				}
			}

			// The buffer must go back to the codec after every write, or the decoder runs out of
			// output buffers.
			owner.codec.releaseOutputBuffer(outputBufferId, false);
			return (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;

		} else if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
			// Only logged. The track keeps the rate and channel count from the input format.
			MediaFormat mf = owner.codec.getOutputFormat();
			Log.i("CustomPlayer", "Media format is " + mf.toString());
		}
		return false;
	}

}
