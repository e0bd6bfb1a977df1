/*
 * Supplies the shake detector's callback for the shake settings screen; onShake is empty, so a
 * detected shake triggers nothing here.
 */
package com.auto.call.recordermohicore.preferences;

import com.auto.call.recordermohicore.ShakeCallback;

class ShakeDetectorCallback implements ShakeCallback {
    final ShakePrefsFragment owner;

    ShakeDetectorCallback(ShakePrefsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onShake() {
    }
}
