package com.auto.call.recordermohicore.player;

import android.support.v4.app.FragmentManager;

import java.util.TimerTask;

class AutoHideTask extends TimerTask {
	
	final LoudnessDialog dialog;
	
	AutoHideTask(LoudnessDialog dialog)
	{
		this.dialog = dialog;
	}
	
	/**
	 * Runs on the Timer thread. A null FragmentManager means the dialog is already detached, so
	 * nothing is removed.
	 */
	@Override
	public void run() {

		//Hide the loundness dialog
		FragmentManager fm = dialog.getFragmentManager();
		if (fm != null)
			fm.beginTransaction().remove(dialog).commit();		
	}
}
