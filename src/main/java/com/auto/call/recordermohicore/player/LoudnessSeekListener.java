package com.auto.call.recordermohicore.player;

import android.widget.SeekBar;

import com.solsalia.player.AudioPlayer;

class LoudnessSeekListener implements SeekBar.OnSeekBarChangeListener {

	int progress = 0;
	final AudioPlayer listener;
	//Parent fragment
	final LoudnessDialog dialog;
	
	LoudnessSeekListener(LoudnessDialog dialog, AudioPlayer listener)
	{		
		this.dialog = dialog;
		this.listener = listener;
	}
	
	/**
	 * Gain is applied and stored only when a player is set and uses the custom decoder. Otherwise
	 * the bar moves but loudness stays.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		this.progress = progress;
		if ((listener != null) && (dialog.loudnessListener.isCustomDecoder()))
		{
			listener.setGain(progress);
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
