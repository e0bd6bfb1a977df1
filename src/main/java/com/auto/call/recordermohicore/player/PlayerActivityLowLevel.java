/*
 * Adds gain control on top of PlayerActivity: each new player gets the saved gain in decibels.
 * Volume up at maximum music volume opens a warning and then the loudness dialog. A receiver for
 * headset and Bluetooth changes and an observer of system settings are registered in onCreate and
 * unregistered in onDestroy.
 */
package com.auto.call.recordermohicore.player;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;

import com.auto.call.recordermohicore.PrefsHelper;

/**
 * Plays through the custom decoder (the factory's choice for "player-custom"), which can amplify
 * quiet recordings above the maximum music volume.
 */
public class PlayerActivityLowLevel extends PlayerActivity implements LoudnessListener, WarningResultListener {

	boolean headsetPlugged = false;
	/**
	 * Held per activity instance: once the warning is confirmed, later presses go straight to the
	 * loudness dialog.
	 */
	private boolean warningConfirmed = false;
	private AudioManager audioManager;
	private HeadsetReceiver headsetReceiver;
	private VolumeObserver volumeObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		IntentFilter filter = new IntentFilter(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		headsetReceiver = new HeadsetReceiver(this);
		registerReceiver(headsetReceiver, filter);

		volumeObserver = new VolumeObserver(this, handler);
		getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(headsetReceiver);
		getContentResolver().unregisterContentObserver(volumeObserver);
		super.onDestroy();
	}

	@Override
	void createPlayer() {
		super.createPlayer();
		// Applied after super has prepared and started the player; a null player means creation
		// failed.
		if (player != null)
			player.setGain(PrefsHelper.getInt(this, "low-level-recording-gain-decibels", 0));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only at maximum music volume; below it, the key goes on to the system and changes the
		// volume as usual.
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP)
				&& (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))) {
			if (warningConfirmed) {
				onResult(true, true);
			} else {
				LoudnessWarningDialog warning = LoudnessWarningDialog.newInstance(true);
				warning.setPlayer(player);
				warning.show(getSupportFragmentManager(), "loudness-warning");
			}
			// Consumed, so the system's own volume handling does not also run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResult(boolean confirmed, boolean autoHide) {
		if (confirmed) {
			warningConfirmed = true;
			// The dialog opens at the saved gain, or 0 dB when none is saved.
			LoudnessDialog dialog = LoudnessDialog.newInstance(PrefsHelper.getInt(this, "low-level-recording-gain-decibels", 0), autoHide);
			dialog.setPlayer(player);
			dialog.show(getSupportFragmentManager(), "loudness");
		}
	}

	@Override
	public void onLoudnessChanged(int loudness) {
		if (player != null)
			player.setGain(loudness);
	}

	boolean isHeadsetConnected() {
		// Either the headsetPlugged flag or AudioManager's wired headset state is enough.
		return headsetPlugged || audioManager.isWiredHeadsetOn();
	}

	boolean isBluetoothConnected() {
		return audioManager.isBluetoothA2dpOn() || audioManager.isBluetoothScoOn();
	}

	/**
	 * The boost is meant for the maximum volume on the output it was chosen for, so a new output
	 * or a lower volume drops it.
	 */
	void onAudioOutputChanged(boolean volumeChanged) {
		if (player != null)
			player.setGain(0);
	}

	void onAudioOutputDisconnected() {
		// performClick goes through the play/pause button's own listener, so losing an output
		// pauses playback exactly as a tap would.
		if ((player != null) && player.isPlaying())
			playPauseButton.performClick();
	}
}
