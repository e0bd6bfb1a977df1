/*
 * Handles keys while the warning dialog shows. If nothing is playing, any key closes it. While
 * playing, only volume down and back close it.
 */
package com.auto.call.recordermohicore.player;

import android.content.DialogInterface;
import android.view.KeyEvent;

class WarningKeyListener implements DialogInterface.OnKeyListener {

    final LoudnessWarningDialog dialog;

    WarningKeyListener(LoudnessWarningDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {

        if ((dialog.player != null) && (dialog.player.isPlaying())) {
            // While playing, volume up and all other keys are consumed with no effect.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                dialogInterface.dismiss();
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialogInterface.dismiss();
            }
        } else {
            dialogInterface.dismiss();
        }

        // Every key is consumed, so none reaches the system volume control.
        return true;
    }
}
