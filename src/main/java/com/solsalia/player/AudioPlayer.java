/*
 * Playback interface with MediaPlayer-style lifecycle calls, implemented by SimpleAudioPlayer and
 * CustomAudioPlayer and chosen by AudioPlayerFactory. isCustomDecoder lets callers tell the
 * decoding implementation apart, and setGain takes effect only where it is supported.
 */
package com.solsalia.player;

import android.media.MediaPlayer;

import java.io.IOException;

public interface AudioPlayer {

	void setOnCompletionListener(MediaPlayer.OnCompletionListener completionListener);

	void setDataSource(String path) throws IOException;

	boolean prepare() throws IOException;

	boolean isCustomDecoder();

	void start();

	void setGain(int gain);

	void stop();

	void pause();

	void reset();

	void release();

	boolean isPlaying();

	int getDuration();

	int getCurrentPosition();

	void seekTo(int positionMs);

	int getAudioSessionId();
}
