/*
 * Stops the shake detector once the sensitivity dialog is dismissed, by any path, so accelerometer
 * events arrive only while that dialog is open.
 */
package com.auto.call.recordermohicore.preferences;

import android.content.DialogInterface;

class UnregisterOnDismissListener implements DialogInterface.OnDismissListener {
    final ShakePrefsFragment owner;

    UnregisterOnDismissListener(ShakePrefsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.sensorManager.unregisterListener(owner.shakeDetector);
    }
}
