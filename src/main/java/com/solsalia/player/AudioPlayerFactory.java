/*
 * Picks a player implementation from the "audio-player-impl" default shared preference each time
 * createPlayer is called.
 */
package com.solsalia.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

public class AudioPlayerFactory {

	private Context context;

	public AudioPlayerFactory(Context context) {
		this.context = context;
	}

	private String getPlayerImplName() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		return prefs.getString("audio-player-impl", "player-simple");
	}

	public AudioPlayer createPlayer() {
		AudioPlayer player;

		String playerName = getPlayerImplName();

		switch (playerName) {
		case "player-custom":
			// "player-custom" gets the MediaCodec-based player only on API 16 or later. Older
			// devices, and any other value including the default "player-simple", get
			// SimpleAudioPlayer.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				player = new CustomAudioPlayer();
				break;
			}
			// fall through to the default player
		default:
			player = new SimpleAudioPlayer();
			break;
		}

		return player;
	}
}
