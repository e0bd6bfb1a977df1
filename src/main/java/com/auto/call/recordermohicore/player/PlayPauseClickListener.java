/*
 * Toggles playback from the play/pause button: it swaps the icon, sets keep-screen-on to match,
 * and pauses, resumes or creates the player.
 */
package com.auto.call.recordermohicore.player;

import android.util.Log;
import android.view.View;

import com.auto.call.recordermohi.R;

class PlayPauseClickListener implements View.OnClickListener {

	final PlayerActivity activity;
	
	PlayPauseClickListener(PlayerActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) 
	{
		if ((activity.player != null) && (activity.player.isPlaying()))
		{
			activity.playPauseButton.setImageResource(activity.playIconRes);
			activity.findViewById(R.id.viewPlayer).setKeepScreenOn(false);
			try {
				activity.player.pause();
			} catch (IllegalStateException e) {
				Log.d("PlayerActivity", "Pause Failed", e);
			}
		}
		else
		{
			activity.playPauseButton.setImageResource(activity.pauseIconRes);
			activity.findViewById(R.id.viewPlayer).setKeepScreenOn(true);

			if (activity.player != null) {
				try {
					// Resumes from the shared static position, which may have changed while the
					// player was paused.
					activity.player.seekTo(PlayerActivity.currentPosition);
					activity.player.start();
				} catch (IllegalStateException e) {

					// If the player is in a bad state it is released and rebuilt; creating the
					// player is left to start playback.
					activity.player.release();
					activity.player = null;
					activity.createPlayer();
				}
			} else {
				activity.createPlayer();
			}
		}
	}
}
