/*
 * Plays a file by pulling samples with MediaExtractor, decoding them with MediaCodec and rendering
 * PCM through AudioRenderer, all on a worker thread that runs run(). The call order is
 * setDataSource, which also measures the duration with a throwaway MediaPlayer, then prepare to
 * select the track and start the decoder, then start. pause and start toggle the volatile paused
 * flag that the thread polls, and stop clears running and joins the thread. codec,
 * volumeController and streamType are package-visible because the renderer reads them. release
 * frees the extractor, renderer, codec and track.
 */
package com.solsalia.player;

import android.annotation.TargetApi;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Build;

import com.solsalia.volume.VolumeController;

import java.io.IOException;
import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
class CustomAudioPlayer implements AudioPlayer, Runnable {

	private MediaExtractor extractor;
	MediaCodec codec;
	private AudioTrack audioTrack;
	private AudioRenderer renderer;

	private ByteBuffer[] inputBuffers;
	private ByteBuffer[] outputBuffers;

	private volatile boolean running;
	private volatile boolean paused;
	private Thread thread;

	private String dataSource;
	private MediaFormat format;
	private long presentationTimeUs;
	private final long timeoutUs = 120000L;

	private MediaPlayer.OnCompletionListener completionListener;

	VolumeController volumeController;

	int streamType = AudioManager.STREAM_MUSIC;

	private int duration = -1;

	@Override
	public boolean isCustomDecoder() {
		return true;
	}

	@Override
	public void setGain(int gain) {
		// Any gain below 1 turns scaling off. Other values build a controller for 16-bit samples.
		if (gain < 1) {
			volumeController = null;
		} else {
			volumeController = new VolumeController(gain, 16);
		}
	}

	@Override
	public void setDataSource(String path) throws IOException {
		dataSource = path;

		prepareDuration();
	}

	private void prepareDuration() throws IOException {
		// A separate MediaPlayer is prepared only to read the duration, and is released even if
		// prepare throws.
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(dataSource);
			player.prepare();
			duration = player.getDuration();
		} finally {
			player.release();
		}
	}

	@Override
	public int getDuration() {
		return duration;
	}

	@Override
	public int getCurrentPosition() {
		// This is the timestamp of the last sample handed to the decoder, converted from µs to ms:
		// 2,500,000 µs gives 2500.
		return (int) (presentationTimeUs / 1000);
	}

	@Override
	public int getAudioSessionId() {
		return (audioTrack != null) ? audioTrack.getAudioSessionId() : -1;
	}

	@Override
	public void reset() {
	}

	@Override
	public void seekTo(int positionMs) {
		if (extractor != null) {
			// Converts ms to µs and jumps to the nearest sync sample. It throws if prepare has not
			// created the extractor.
			extractor.seekTo(positionMs * 1000L, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
		} else {
			throw new IllegalStateException("Media Extractor is null");
		}
	}

	@Override
	public boolean prepare() throws IOException {
		extractor = new MediaExtractor();
		extractor.setDataSource(dataSource);

		extractor.getTrackCount();
		for (int i = 0; i < extractor.getTrackCount(); i++) {

			MediaFormat format = extractor.getTrackFormat(i);
			String mime = format.getString(MediaFormat.KEY_MIME);
			// Only the first track whose MIME starts with "audio" is selected and decoded. prepare
			// returns false when there is none.
			if (mime.startsWith("audio")) {
				extractor.selectTrack(i);
				this.format = format;

				codec = MediaCodec.createDecoderByType(mime);
				codec.configure(format, null, null, 0);
				codec.start();

				initBuffers();
				return true;
			}
		}
		return false;
	}

	private void initBuffers() {
		// Before API 21 the buffer arrays are fetched once and indexed directly. Later versions
		// look up each buffer by index.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			// Preallocate buffers for version < 21
			inputBuffers = codec.getInputBuffers();
			outputBuffers = codec.getOutputBuffers();
		}
	}

	private ByteBuffer getInputBuffer(MediaCodec codec, int bufferIndex) {
		ByteBuffer inputBuffer;
		int vers = Build.VERSION.SDK_INT;

		if (vers < Build.VERSION_CODES.LOLLIPOP) {
			inputBuffer = inputBuffers[bufferIndex];
		} else {
			inputBuffer = codec.getInputBuffer(bufferIndex);
		}
		return inputBuffer;
	}

	final ByteBuffer getOutputBuffer(MediaCodec codec, int bufferIndex) {
		ByteBuffer outputBuffer;
		int vers = Build.VERSION.SDK_INT;

		if (vers < Build.VERSION_CODES.LOLLIPOP) {
			outputBuffer = outputBuffers[bufferIndex];
		} else {
			outputBuffer = codec.getOutputBuffer(bufferIndex);
		}
		return outputBuffer;
	}

	@Override
	public void run() {

		int inputBufferId;
		// The renderer is created on the playback thread, so pause throws until this line has run.
		renderer = new AudioRenderer(this, format);

		running = true;
		paused = false;
		boolean finished = false;
		while (running) {

			// While paused, the thread polls every 100 ms and still checks running, so stop can
			// end it.
			if (paused) {
				try {
					Thread.sleep(100);
					continue;
				} catch (InterruptedException e) {
					// Ignore and keep waiting
					continue;
				}
			}
			// Waits up to 120 ms for an input buffer. If none is free, the loop repeats without
			// rendering.
			inputBufferId = codec.dequeueInputBuffer(timeoutUs);
			if (inputBufferId >= 0) {

				ByteBuffer inputBuffer = getInputBuffer(codec, inputBufferId);

				int sampleSize = extractor
						.readSampleData(inputBuffer, 0 /* offset */);
				if (sampleSize > -1) {
					extractor.getSampleTrackIndex();

					// Recorded before queueing, so getCurrentPosition follows the input side of
					// the decoder.
					presentationTimeUs = extractor.getSampleTime();

					codec.queueInputBuffer(inputBufferId, 0 /* offset */,
							sampleSize, presentationTimeUs, 0 /* flags */);
					
					extractor.advance();
				} else {
					// Once the extractor has no more samples, the decoder gets an empty
					// end-of-stream buffer and is drained until its last output is played. Then
					// the loop ends. Only this path fires the completion listener; stop() never
					// does.
					codec.queueInputBuffer(inputBufferId, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
					while (running && !renderer.renderOutput()) {
					}
					running = false;
					finished = true;
				}
				// One output buffer is drained after each queued input, keeping input and output
				// in step.
				renderer.renderOutput();
			}
		}
		
		// The listener is read into a local once, and onCompletion receives null rather than a
		// MediaPlayer.
		MediaPlayer.OnCompletionListener listener = completionListener;
		if (finished && listener != null) {
			listener.onCompletion(null);
		}
	}

	@Override
	public void release() {
		if (extractor != null)
			extractor.release();
		// Without a renderer, after prepare but before playback, the codec is released here.
		if (renderer != null)
			renderer.release();
		else if (codec != null)
			codec.release();

		extractor = null;
		renderer = null;
		codec = null;
	}

	@Override
	public void start() {
		// A live paused thread is resumed, and a live thread that is playing is left alone.
		// Otherwise a new thread is started, which needs prepare to have set codec and format.
		if (thread != null && thread.isAlive()) {
			if (paused) {
				paused = false;
				renderer.resume();
			}
		} else {
			thread = new Thread(this);
			thread.start();
		}
	}

	@Override
	public void stop() {
		running = false;
		// Waits for the loop to exit. An interrupt while waiting is swallowed and stop returns
		// without waiting further.
		if (thread != null && thread.isAlive()) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				// Ignore
			}
		}
	}

	@Override
	public void pause() {
		// Needs the renderer that the playback thread creates, otherwise it throws
		// IllegalStateException.
		if (renderer != null) {
			paused = true;
			renderer.pause();
		} else {
			throw new IllegalStateException("Uninitialized");
		}

	}

	@Override
	public boolean isPlaying() {
		return running && !paused;
	}

	@Override
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		synchronized (this) {
			completionListener = listener;
		}
	}
}
