/*
 * Runs at the end of playback to set the seek bar and time text to the final position, show the
 * play icon and let the screen turn off. It touches views, so it must run on the main thread.
 */
package com.auto.call.recordermohicore.player;

import com.auto.call.recordermohi.R;
import com.auto.call.recordermohicore.BroadcastHelper;

class PlaybackFinishedTask implements Runnable {
	
	final PlayerActivity activity;
	
	PlaybackFinishedTask(PlayerActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() 
	{
		activity.positionSeekBar.setProgress(PlayerActivity.currentPosition);
		activity.positionText.setText(BroadcastHelper.formatDuration(PlayerActivity.currentPosition));
		activity.playPauseButton.setImageResource(activity.playIconRes);
		activity.findViewById(R.id.viewPlayer).setKeepScreenOn(false);
	}
}
