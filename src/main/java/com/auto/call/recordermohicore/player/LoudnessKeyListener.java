/*
 * Applies the volume keys to the loudness dialog: up and down change the loudness, then move the
 * seek bar to match, and back closes the dialog.
 */
package com.auto.call.recordermohicore.player;

import android.content.DialogInterface;
import android.view.KeyEvent;

class LoudnessKeyListener implements
		android.content.DialogInterface.OnKeyListener {
	
	final LoudnessDialog loudnessDialog;
	
	LoudnessKeyListener(LoudnessDialog loudnessDialog)
	{
		this.loudnessDialog = loudnessDialog;
	}
	
	@Override
	public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
		// Dismissing does not stop this method, so the key below is still applied.
		if ((loudnessDialog.player == null) || (!loudnessDialog.player.isPlaying()))
			dialogInterface.dismiss();
		
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
		{
			loudnessDialog.increaseLoudness();
			// setProgress fires LoudnessSeekListener, which applies the new value to the player as
			// gain.
			loudnessDialog.seekBar.setProgress(loudnessDialog.loudness);
		}
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
		{
			loudnessDialog.decreaseLoudness();
			loudnessDialog.seekBar.setProgress(loudnessDialog.loudness);
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK)
			dialogInterface.dismiss();
		
		// Every key is consumed, so the volume keys change this loudness and not the system
		// volume.
		return true;
	}
}
