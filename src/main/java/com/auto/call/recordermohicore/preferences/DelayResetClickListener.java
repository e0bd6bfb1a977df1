/*
 * Resets both call delays to their defaults, 500 ms incoming and 1000 ms outgoing, by redrawing
 * both seek bars and labels through setupDelaySeekBar and saving the same values under
 * "delay_call_in" and "delay_call_out".
 */
package com.auto.call.recordermohicore.preferences;

import android.view.View;

import com.auto.call.recordermohi.R;
import com.auto.call.recordermohicore.PrefsHelper;

class DelayResetClickListener implements View.OnClickListener {
    final DelayDialogShowListener showListener;

    DelayResetClickListener(DelayDialogShowListener showListener) {
        this.showListener = showListener;
    }

    @Override
    public void onClick(View view) {
        showListener.owner.setupDelaySeekBar(showListener.view, R.id.seekBar1, R.id.textSec1, 500, "in");
        showListener.owner.setupDelaySeekBar(showListener.view, R.id.seekBar2, R.id.textSec2, 1000, "out");

        // setProgress only reaches onProgressChanged, which stores nothing, so the defaults are
        // written here directly.
        PrefsHelper.putInt(showListener.owner.getActivity(), String.format("%s_%s", "delay_call", "in"), 500);
        PrefsHelper.putInt(showListener.owner.getActivity(), String.format("%s_%s", "delay_call", "out"), 1000);
    }
}
