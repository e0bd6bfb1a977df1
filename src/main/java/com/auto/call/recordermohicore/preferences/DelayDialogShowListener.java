/*
 * Runs once the delay dialog is on screen and hands its negative (reset) button a
 * DelayResetClickListener, so that button resets the delays in place.
 */
package com.auto.call.recordermohicore.preferences;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

class DelayDialogShowListener implements DialogInterface.OnShowListener {
    final RecordingPrefsFragment owner;
    final AlertDialog dialog;
    /**
     * Inflated delay layout holding both seek bars, kept so the reset listener can reach them.
     */
    final View view;

    DelayDialogShowListener(RecordingPrefsFragment owner, AlertDialog dialog, View view) {
        this.owner = owner;
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public void onShow(final DialogInterface dialogInterface) {
        // Replace the reset button's default dismiss behaviour.
        Button button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        button.setOnClickListener(new DelayResetClickListener(this));
    }
}
