/*
 * Listener for the OK button. It marks the warning as confirmed, and the dialog's onPause reports
 * that.
 */
package com.auto.call.recordermohicore.player;

import android.content.DialogInterface;

class WarningConfirmListener implements DialogInterface.OnClickListener
{
    final LoudnessWarningDialog dialog;

    WarningConfirmListener(LoudnessWarningDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // this.dialog is the fragment field; the parameter of the same name is the platform
        // dialog.
        this.dialog.confirmed = true;
    }
}
