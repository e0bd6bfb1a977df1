/*
 * Closes the shake sensitivity dialog from its own Close button; the dismissal then triggers
 * UnregisterOnDismissListener, which stops the shake detector.
 */
package com.auto.call.recordermohicore.preferences;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final ShakePrefsFragment owner;

    DismissDialogClickListener(ShakePrefsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.shakeDialog.dismiss();
    }
}
