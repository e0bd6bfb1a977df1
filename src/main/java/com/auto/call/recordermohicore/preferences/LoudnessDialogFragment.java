/*
 * Shows a title-less dialog with one seek bar for the low-level recording gain in decibels.
 * onCreateView reads the stored gain, shows it on the bar and label, and hands later changes to a
 * LoudnessSeekBarListener, which saves them. setPreferenceManager must be called before showing
 * for the "loudness_level" summary to refresh after a change; without it the gain is still saved.
 */
package com.auto.call.recordermohicore.preferences;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.auto.call.recordermohi.R;
import com.auto.call.recordermohicore.PrefsHelper;

public class LoudnessDialogFragment extends DialogFragment {

    /**
     * Null unless setPreferenceManager is called; the seek bar listener checks it before touching
     * the summary.
     */
    PreferenceManager preferenceManager = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // remove title
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before the dialog's content is set, so it is applied here on
        // the newly created dialog.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    public void setPreferenceManager(PreferenceManager preferenceManager) {
        this.preferenceManager = preferenceManager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View loudnessLayout = inflater.inflate(R.layout.loudness_seekbar, container);

        // Falls back to 0 when no gain has been stored.
        int currLevel = PrefsHelper.getInt(getActivity(), "low-level-recording-gain-decibels", 0);

        setupLoudnessSeekBar(loudnessLayout, R.id.seekBarLoudness, R.id.textLoudnessLevel, currLevel);

        return loudnessLayout;
    }

    private void setupLoudnessSeekBar(View loudnessLayout, int seekBarId, int txtViewId, int currLevel) {
        final SeekBar seekBar = (SeekBar) loudnessLayout.findViewById(seekBarId);
        // Progress is set before the listener is attached, so this starting value triggers no
        // save.
        seekBar.setProgress(currLevel);
        final TextView txt = (TextView) loudnessLayout.findViewById(txtViewId);
        txt.setText(String.format("%d", currLevel));
        seekBar.setOnSeekBarChangeListener(new LoudnessSeekBarListener(this, txt, currLevel));
    }
}
