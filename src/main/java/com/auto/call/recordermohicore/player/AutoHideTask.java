package com.auto.call.recordermohicore.player;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;

import java.util.TimerTask;

class AutoHideTask extends TimerTask {
	
	final LoudnessDialog dialog;
	
	AutoHideTask(LoudnessDialog dialog)
	{
		this.dialog = dialog;
	}
	
	/**
	 * The Timer thread hands the removal on to the main thread. A null FragmentManager means the
	 * dialog is already detached, so nothing is removed. The screen may have saved its state by
	 * then, so the removal is allowed to miss that state.
	 */
	@Override
	public void run() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(this);
			return;
		}

		//Hide the loundness dialog
		FragmentManager fm = dialog.getFragmentManager();
		if (fm != null)
			fm.beginTransaction().remove(dialog).commitAllowingStateLoss();
	}
}
