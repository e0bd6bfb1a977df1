/*
 * Tracks one delay seek bar, "in" or "out": every progress change turns 500 ms steps into delayMs
 * and relabels in seconds, and lifting the finger writes delayMs under "delay_call_" plus prefKey.
 * Changes made by setProgress update the label but save nothing.
 */
package com.auto.call.recordermohicore.preferences;

import android.widget.SeekBar;
import android.widget.TextView;

import com.auto.call.recordermohi.R;
import com.auto.call.recordermohicore.PrefsHelper;

class DelaySeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final RecordingPrefsFragment owner;
    final TextView valueLabel;
    final String prefKey;
    int delayMs;

    /**
     * delayMs starts at the stored delay, so a release without a move keeps it.
     */
    DelaySeekBarListener(RecordingPrefsFragment owner, TextView valueLabel, String prefKey, int delayMs) {
        this.owner = owner;
        this.valueLabel = valueLabel;
        this.prefKey = prefKey;
        this.delayMs = delayMs;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Each step is half a second.
        final int KEY_DELAY_STEP = 500;
        delayMs = progress * KEY_DELAY_STEP;
        // Progress 3 gives delayMs 1500 and a label of 1.5 followed by the sec string.
        valueLabel.setText(String.format("%.1f %s", progress / 2.0f, owner.getString(R.string.sec)));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Key becomes "delay_call_in" or "delay_call_out", the keys showDelayDialog reads.
        PrefsHelper.putInt(owner.getActivity(), String.format("%s_%s", "delay_call", prefKey), delayMs);
    }
}
