/*
 * Sets up a two-page pager and starts a progress timer on its Handler; page 0 binds the controls
 * and posts the first start. startPlayback switches the button to pause and calls createPlayer,
 * which subclasses extend. onDestroy stops the timer and releases the player.
 */
package com.auto.call.recordermohicore.player;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.auto.call.recordermohi.R;
import com.solsalia.player.AudioPlayer;
import com.solsalia.player.AudioPlayerFactory;

import java.io.IOException;

/**
 * Plays the recording given by the "filepath" extra. Page 0 holds the controls, page 1 the
 * recording's subject and comment.
 */
public class PlayerActivity extends AppCompatActivity {

	/**
	 * The position the pages show and a new player resumes from; it outlives the activity, so a
	 * re-created screen carries on where the old one was.
	 */
	static int currentPosition = 0;
	public static int playbackSource = 0;

	AudioPlayer player = null;
	ImageButton playPauseButton;
	int playIconRes = R.drawable.ic_play;
	int pauseIconRes = R.drawable.ic_pause;
	SeekBar positionSeekBar;
	TextView positionText;
	final Handler handler = new Handler();
	private final ProgressTimerTask progressTimer = new ProgressTimerTask(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fresh launch starts at 0; a re-creation with saved state keeps the static position.
		if (savedInstanceState == null)
			currentPosition = 0;
		setContentView(R.layout.player_activity);

		ViewPager pager = (ViewPager) findViewById(R.id.playerPager);
		pager.setAdapter(new PlayerPagerAdapter(getSupportFragmentManager(), this));
		pager.addOnPageChangeListener(new PagePageChangeListener(this));
		handler.post(progressTimer);
	}

	@Override
	protected void onDestroy() {
		// Removed first, so the timer stops running once the screen is being torn down.
		handler.removeCallbacks(progressTimer);
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		super.onDestroy();
	}

	void startPlayback() {
		playPauseButton.setImageResource(pauseIconRes);
		findViewById(R.id.viewPlayer).setKeepScreenOn(true);
		createPlayer();
	}

	void createPlayer() {
		player = new AudioPlayerFactory(this).createPlayer();
		player.setOnCompletionListener(new PlaybackCompletionListener(this));
		try {
			player.setDataSource(getIntent().getStringExtra("filepath"));
			// If prepare returns false, the player is kept but neither seeks nor starts.
			if (player.prepare()) {
				player.seekTo(currentPosition);
				player.start();
			}
		} catch (IOException e) {
			Log.e("PlayerActivity", "Cannot play the recording", e);
			player.release();
			player = null;
			// Run directly on the calling thread, so a file that cannot be opened ends in the same
			// state as a finished playback.
			new PlaybackFinishedTask(this).run();
		}
	}

	static void onFirstPageSelected(PlayerActivity activity) {
		// The button shows pause only when a player exists and is playing.
		boolean playing = (activity.player != null) && activity.player.isPlaying();
		activity.playPauseButton.setImageResource(playing ? activity.pauseIconRes : activity.playIconRes);
		new ProgressUpdateTask(activity).run();
	}

	void onPagerScrolled() {
		new ProgressUpdateTask(this).run();
	}
}
