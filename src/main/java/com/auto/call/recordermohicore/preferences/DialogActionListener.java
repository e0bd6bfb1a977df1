/*
 * Handles the Yes button of the confirm dialog from RecordingPrefsFragment. For the voice-call
 * warning it clears "audio-source-voice-call-test-done" while voice-call recording is not enabled,
 * keeping the new choice; for the Bluetooth action it unchecks "disable_bt".
 */
package com.auto.call.recordermohicore.preferences;

import android.content.DialogInterface;
import android.support.v7.preference.TwoStatePreference;

import com.auto.call.recordermohicore.PrefsHelper;

class DialogActionListener implements DialogInterface.OnClickListener {
    final RecordingPrefsFragment owner;
    final PreferenceAction action;

    DialogActionListener(RecordingPrefsFragment owner, PreferenceAction action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        switch (action) {
            case voice_call_warning:
                if (!PrefsHelper.getBoolean(owner.getActivity(), "audio-source-voice-call-enabled", false)) {
                    // With the flag false, choosing Voice Call again raises no warning, because
                    // onPreferenceChange only warns when it is true.
                    PrefsHelper.putBoolean(owner.getActivity(), "audio-source-voice-call-test-done", false);
                }
                break;
            case bluetoothdisable:
                // onPreferenceChange refused this change, so the box is unchecked here, after
                // confirmation.
                TwoStatePreference disableBtPref = (TwoStatePreference) owner.preferenceManager.findPreference("disable_bt");
                disableBtPref.setChecked(false);
                break;
            default:
                break;
        }
    }
}
