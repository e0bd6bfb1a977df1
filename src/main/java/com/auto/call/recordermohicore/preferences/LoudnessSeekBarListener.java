/*
 * Follows the loudness seek bar: each change copies progress into gainDb and the label, and
 * lifting the finger saves gainDb as "low-level-recording-gain-decibels". When the owning dialog
 * holds a PreferenceManager, the "loudness_level" summary is then refreshed so the settings list
 * shows the new gain.
 */
package com.auto.call.recordermohicore.preferences;

import android.widget.SeekBar;
import android.widget.TextView;

import com.auto.call.recordermohicore.PrefsHelper;

class LoudnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final LoudnessDialogFragment owner;
    final TextView valueLabel;
    /**
     * Starts at the gain the bar shows and updates only when progress changes.
     */
    int gainDb;

    LoudnessSeekBarListener(LoudnessDialogFragment owner, TextView valueLabel, int gainDb) {
        this.owner = owner;
        this.valueLabel = valueLabel;
        this.gainDb = gainDb;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        gainDb = progress;
        valueLabel.setText(String.format("%d", progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        PrefsHelper.putInt(owner.getActivity(), "low-level-recording-gain-decibels", gainDb);
        if (owner.preferenceManager != null) {
            // Reads the value back from storage rather than using gainDb, so the summary shows
            // what was actually saved.
            owner.preferenceManager.findPreference("loudness_level").setSummary(String.valueOf(PrefsHelper.getInt(owner.getActivity(), "low-level-recording-gain-decibels", 0)));
        }
    }
}
