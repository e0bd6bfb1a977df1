/*
 * Fills the activity's control fields from this page's view, so those fields stay null until page
 * 0 is created. The seek bar's range comes from the duration extra, or 0 when it is absent.
 */
package com.auto.call.recordermohicore.player;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.auto.call.recordermohi.R;

/**
 * Page 0: binds the name, play/pause button, seek bar and position into the activity, then starts
 * playback.
 */
public class MainPageFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.player_main_page, container, false);
		PlayerActivity activity = (PlayerActivity) getActivity();

		((TextView) rootView.findViewById(R.id.playerName)).setText(activity.getIntent().getStringExtra("name"));
		activity.playPauseButton = (ImageButton) rootView.findViewById(R.id.playPauseButton);
		activity.playPauseButton.setOnClickListener(new PlayPauseClickListener(activity));
		activity.positionSeekBar = (SeekBar) rootView.findViewById(R.id.positionSeekBar);
		activity.positionSeekBar.setMax(activity.getIntent().getIntExtra("duration", 0));
		activity.positionSeekBar.setOnSeekBarChangeListener(new PositionSeekListener(activity));
		activity.positionText = (TextView) rootView.findViewById(R.id.positionText);
		// Shows the current position at once rather than waiting for the activity's timer.
		new ProgressUpdateTask(activity).run();

		// Posted rather than run, so playback starts only after this view has been returned to the
		// pager.
		new Handler().post(new PlayerStartTask(activity));
		return rootView;
	}
}
