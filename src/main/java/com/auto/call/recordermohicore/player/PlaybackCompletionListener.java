/*
 * Rewinds the shared position and leaves the finished-state UI to PlaybackFinishedTask; it never
 * reads the player argument.
 */
package com.auto.call.recordermohicore.player;

import android.media.MediaPlayer;

/**
 * The custom decoder calls this on its own thread with a null player, hence runOnUiThread. The next
 * start begins at the top again.
 */
class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

	final PlayerActivity activity;

	PlaybackCompletionListener(PlayerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		PlayerActivity.currentPosition = 0;
		activity.runOnUiThread(new PlaybackFinishedTask(activity));
	}
}
