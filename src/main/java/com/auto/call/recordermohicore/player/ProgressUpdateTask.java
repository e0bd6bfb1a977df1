/*
 * Posted runnable that copies the shared playback position to the seek bar and time text. It must
 * run on the main thread.
 */
package com.auto.call.recordermohicore.player;

import com.auto.call.recordermohicore.BroadcastHelper;

class ProgressUpdateTask implements Runnable {
	
	final PlayerActivity activity;
	
	ProgressUpdateTask(PlayerActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() 
	{
		activity.positionSeekBar.setProgress(PlayerActivity.currentPosition);
		activity.positionText.setText(BroadcastHelper.formatDuration(PlayerActivity.currentPosition));
	}
}
