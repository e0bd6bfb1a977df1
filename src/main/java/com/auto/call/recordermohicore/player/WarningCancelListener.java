/*
 * Listener for the Cancel button. It does nothing, so confirmed keeps its value, false unless OK
 * was pressed.
 */
package com.auto.call.recordermohicore.player;

import android.content.DialogInterface;

class WarningCancelListener implements DialogInterface.OnClickListener
{
    final LoudnessWarningDialog dialog;
    WarningCancelListener(LoudnessWarningDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int id)
    {
        // User cancelled the dialog
    }
}
