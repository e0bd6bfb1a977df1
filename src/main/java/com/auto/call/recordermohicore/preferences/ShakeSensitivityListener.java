/*
 * Saves the shake sensitivity when the finger lifts: progress changes go to the static
 * ShakePrefsFragment.shakeProgress, and release maps that value back onto 3..40 and commits it as
 * "shake_value".
 */
package com.auto.call.recordermohicore.preferences;

import android.content.SharedPreferences;
import android.widget.SeekBar;

class ShakeSensitivityListener implements SeekBar.OnSeekBarChangeListener {
    final ShakePrefsFragment owner;
    final SharedPreferences preferences;

    ShakeSensitivityListener(ShakePrefsFragment owner, SharedPreferences preferences) {
        this.owner = owner;
        this.preferences = preferences;
    }

    @Override
    public void onStopTrackingTouch(SeekBar shake) {
        // Map the inverted progress back onto 3..40.
        float sensitivity = ((100 - ShakePrefsFragment.shakeProgress) / 100.0f) * 37.0f + 3.0f;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("shake_value", Math.round(sensitivity));
        // commit writes synchronously; its success result is not checked.
        editor.commit();
    }

    @Override
    public void onStartTrackingTouch(SeekBar shake) {
    }

    @Override
    public void onProgressChanged(SeekBar shake, int progress, boolean fromTouch) {
        ShakePrefsFragment.shakeProgress = progress;
    }
}
