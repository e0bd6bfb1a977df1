/*
 * Watches system settings and checks the music stream volume after each change. It tells the
 * activity that the audio output changed whenever the volume is below the maximum. The context
 * must be a PlayerActivityLowLevel.
 */
package com.auto.call.recordermohicore.player;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

public class VolumeObserver extends ContentObserver {

	private AudioManager audioManager;
	private Object lock = null;
	private Context context = null;
	
	public VolumeObserver(Context context, Handler handler) {
		super(handler);
		this.context = context;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		this.lock = new Object();
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		synchronized (lock)
		{
			int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// For example, volume 10 of 15 calls onAudioOutputChanged(true), while 15 of 15 does
			// nothing.
			if (maxVolume > currentVolume)
				((PlayerActivityLowLevel)context).onAudioOutputChanged(true);
		}
	}
}
