/*
 * Callback the host activity gets with the final loudness value.
 */
package com.auto.call.recordermohicore.player;

public interface LoudnessListener {
	public void onLoudnessChanged(int loudness);
}
