/*
 * Shows a seek-bar dialog for playback loudness from 0 to 40, changed by the volume keys or by
 * dragging. The starting value and auto-hide choice come from fragment arguments read in onCreate.
 * Each change restarts a 3-second timer, whose AutoHideTask removes the dialog. On pause the value
 * is saved to preferences and passed to the host activity.
 */
package com.auto.call.recordermohicore.player;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.SeekBar;

import com.solsalia.player.AudioPlayer;
import com.auto.call.recordermohi.R;
import com.auto.call.recordermohicore.PrefsHelper;

import java.util.Timer;

public class LoudnessDialog extends DialogFragment implements View.OnKeyListener {
	
	/**
	 * Also the seek bar's maximum, so progress and loudness share the same 0 to 40 range.
	 */
	private final int MAX_LOUDNESS = 40;
	private final int AUTO_HIDE_DELAY_MS = 3000;
	
	AudioPlayer player = null;
	private View rootView = null;
	private final int seekBarResId = R.id.seekBarLoudness;	
	int loudness = 0;
	private boolean autoHide = true;	
	SeekBar seekBar = null;
	private Timer hideTimer = null;
	private VolumeObserver volumeObserver = null;
	
	/**
	 * The values go into arguments so they are still there when the system recreates the fragment.
	 */
	public static LoudnessDialog newInstance(int loudness, boolean autoHide) {
		LoudnessDialog f = new LoudnessDialog();

		Bundle args = new Bundle();		
		args.putInt("loudness", loudness);
		args.putBoolean("dialog-auto-hide", autoHide);
		f.setArguments(args);

		return f;
	}	
	
	@Override
	public void onPause() {
		super.onPause();
		
		if (volumeObserver != null)
			getActivity().getContentResolver().unregisterContentObserver(volumeObserver);
		
		// The value is saved and reported on each pause, so the host activity must implement
		// LoudnessListener.
		PrefsHelper.putInt(getActivity(), 
						"low-level-recording-gain-decibels", 
						loudness);
		((LoudnessListener)getActivity()).onLoudnessChanged(loudness);
	}	
	
	@Override
	public void onResume() {
		super.onResume();
		
		//Observers
		volumeObserver = new VolumeObserver(getActivity(), new Handler());
		// The observer watches every system setting, descendants included, while the dialog is
		// resumed; it is unregistered in onPause.
		getActivity().getContentResolver().registerContentObserver(android.provider.Settings.System.CONTENT_URI, true, volumeObserver);
		
		getDialog().setOnKeyListener(new LoudnessKeyListener(this));		
	}
	
	/**
	 * Synchronized with decreaseLoudness so the read and update of loudness happen as one step. At
	 * 40 nothing changes and the hide timer keeps running.
	 */
	final synchronized void increaseLoudness()
	{
		if (loudness < MAX_LOUDNESS)
		{
			scheduleAutoHide();
			loudness++;
		}		
	}
	
	final synchronized void decreaseLoudness()
	{
		// Going down from 0 removes the dialog instead of going below the range.
		if (loudness > 0)
		{
			--loudness;					
			scheduleAutoHide();
		}
		else
		{
			//Hide the loundness dialog
			getFragmentManager().beginTransaction().remove(this).commit();
		}						
	}
		
	public void setPlayer(AudioPlayer player)
	{
		this.player = player;
	}
		
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {		
		Dialog dialog = super.onCreateDialog(savedInstanceState);
	    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	    // The countdown starts when the dialog is built, so the dialog hides after 3 seconds even
	    // if no key is pressed.
	    scheduleAutoHide();	    
	    return dialog;
	}
	
	/**
	 * Each call cancels the pending hide and starts a new 3000 ms countdown. For example, presses
	 * at 0 s and 2 s hide the dialog at 5 s. When autoHide is false, nothing is scheduled.
	 */
	private void scheduleAutoHide()
	{
		if (autoHide)
		{			
			if (hideTimer != null)
				hideTimer.cancel();
			
			hideTimer = new Timer();			
			hideTimer.schedule(new AutoHideTask(this), AUTO_HIDE_DELAY_MS);					
		}
	}
	
	@Override
	public void onDestroy() {
		// Ends the timer's thread along with any hide still pending.
		if (hideTimer != null)
			hideTimer.cancel();
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		loudness = getArguments().getInt("loudness");
		autoHide = getArguments().getBoolean("dialog-auto-hide");
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{		
		rootView = inflater.inflate(R.layout.loudness_player_seekbar, container);
		seekBar = (SeekBar) rootView.findViewById(seekBarResId);
		seekBar.setMax(MAX_LOUDNESS);
		// setLoudness looks up the view under rootView, so it works only after inflation.
		setLoudness(loudness);
		return rootView;
	}
	
	public void setLoudness(int loudness)
	{
		SeekBar seekBar = (SeekBar) rootView.findViewById(seekBarResId);
		seekBar.setProgress(loudness);		
		// The listener keeps the player it is given here, so setPlayer must be called before the
		// view is created or dragging will not change the gain.
		seekBar.setOnSeekBarChangeListener(new LoudnessSeekListener(this, player));
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	} 
}
