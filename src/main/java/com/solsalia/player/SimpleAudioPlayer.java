/*
 * Implements AudioPlayer by forwarding each call to one MediaPlayer created in the constructor, so
 * MediaPlayer's own state rules and exceptions apply unchanged. prepare always returns true, since
 * a failure surfaces as an exception. Gain is ignored, isCustomDecoder is false, and after release
 * the instance cannot be reused.
 */
package com.solsalia.player;

import android.media.MediaPlayer;

import java.io.IOException;

class SimpleAudioPlayer implements AudioPlayer {

	private MediaPlayer player;

	public SimpleAudioPlayer() {
		player = new MediaPlayer();
	}

	@Override
	public void setDataSource(String path) throws IOException {
		player.setDataSource(path);
	}

	@Override
	public boolean prepare() throws IOException {
		player.prepare();
		return true;
	}

	@Override
	public void start() {
		player.start();
	}

	@Override
	public void stop() {
		player.stop();
	}

	@Override
	public void pause() {
		player.pause();
	}

	@Override
	public void release() {
		player.release();
	}

	@Override
	public boolean isPlaying() {
		return player.isPlaying();
	}

	@Override
	public boolean isCustomDecoder() {
		return false;
	}

	@Override
	public void setGain(int gain) {
		// Not supported
	}

	@Override
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		player.setOnCompletionListener(listener);
	}

	@Override
	public int getDuration() {
		return player.getDuration();
	}

	@Override
	public int getCurrentPosition() {
		return player.getCurrentPosition();
	}

	@Override
	public void seekTo(int positionMs) {
		player.seekTo(positionMs);
	}

	@Override
	public int getAudioSessionId() {
		return player.getAudioSessionId();
	}

	@Override
	public void reset() {
		player.reset();
	}
}
