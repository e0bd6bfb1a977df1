/*
 * Sends seek-bar moves to the player as gain and keeps the dialog's loudness value in step.
 */
package com.auto.call.recordermohicore.player;

import android.widget.SeekBar;

import com.solsalia.player.AudioPlayer;

class LoudnessSeekListener implements SeekBar.OnSeekBarChangeListener {

	final AudioPlayer player;
	//Parent fragment
	final LoudnessDialog dialog;
	
	LoudnessSeekListener(LoudnessDialog dialog, AudioPlayer player)
	{		
		this.dialog = dialog;
		this.player = player;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Gain is applied only with the custom decoder. Otherwise the bar moves but the loudness
		// is left unchanged.
		if ((player != null) && (dialog.player.isCustomDecoder()))
		{
			// Progress is passed straight through as gain, within 0 to 40.
			player.setGain(progress);
			dialog.loudness = progress;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
