/*
 * Moves playback when the user drags the position bar: the new progress becomes the shared
 * position, is shown as text and is sent to the player's seek.
 */
package com.auto.call.recordermohicore.player;

import android.widget.SeekBar;

import com.auto.call.recordermohicore.BroadcastHelper;

class PositionSeekListener implements SeekBar.OnSeekBarChangeListener {

	final PlayerActivity activity;

	PositionSeekListener(PlayerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress set by code also arrives here, so skipping it keeps the player from seeking to
		// the spot it just reported.
		if (!fromUser)
			return;
		PlayerActivity.currentPosition = progress;
		// formatDuration reads the progress as milliseconds, so 65000 shows as 00:01:05.
		activity.positionText.setText(BroadcastHelper.formatDuration(progress));
		if (activity.player != null)
			activity.player.seekTo(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
