/*
 * Handles the Cancel button of the confirm dialog that RecordingPrefsFragment.showConfirmDialog
 * builds. For the voice-call warning it writes back the audio source stored before the change,
 * refreshes the summary and puts the list preference back on that value; for any other action it
 * does nothing.
 */
package com.auto.call.recordermohicore.preferences;

import android.content.DialogInterface;

import com.auto.call.recordermohicore.PrefsHelper;

class AudioSourceConfirmListener implements DialogInterface.OnClickListener {
    final RecordingPrefsFragment owner;
    final PreferenceAction action;
    /**
     * Audio source read from shared preferences when the dialog was built, before the new choice
     * was saved.
     */
    final String sourceValue;

    AudioSourceConfirmListener(RecordingPrefsFragment owner, PreferenceAction action, String sourceValue) {
        this.owner = owner;
        this.action = action;
        this.sourceValue = sourceValue;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        switch (action) {
            case voice_call_warning:
                // Restore the previous audio source.
                PrefsHelper.putString(owner.getActivity(), "audio_source", sourceValue);
                // Passes owner.prefKey as the key and reads the value back from sharedPrefs rather
                // than using sourceValue, so the summary shows what is now stored.
                owner.updateSummary(owner.prefKey, owner.sharedPrefs.getString("audio_source", PrefsHelper.getDefaultAudioSource()));
                if (owner.audioSourcePref != null) {
                    owner.audioSourcePref.setValue(sourceValue);
                }
                break;
            default:
                break;
        }
    }
}
