/*
 * Drives the recording settings screen. onCreatePreferences makes this fragment the listener for
 * the file type, audio source, speaker, Bluetooth, boost volume, loudness and delay preferences
 * and fills their summaries. When BroadcastHelper.checkSdk(JELLY_BEAN) is true it removes the
 * loudness entry; otherwise the entry is enabled only for WAV and AAC 2. onPreferenceChange
 * refreshes summaries and may open a confirm dialog answered by DialogActionListener or
 * AudioSourceConfirmListener. onPreferenceClick opens the loudness or delay dialog or sends a
 * broadcast, and the delay dialog shares setupDelaySeekBar with DelayResetClickListener.
 */
package com.auto.call.recordermohicore.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.auto.call.recordermohi.R;
import com.auto.call.recordermohicore.BroadcastHelper;
import com.auto.call.recordermohicore.PrefsHelper;

/**
 * Recording-related preferences: file format, audio source, speaker,
 * Bluetooth handling, volume boost, loudness and delayed recording.
 */
public class RecordingPrefsFragment extends BasePrefsFragment {

    /**
     * Kept as a field so AudioSourceConfirmListener can put its value back after Cancel.
     */
    ListPreference audioSourcePref = null;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        super.onCreatePreferences(savedInstanceState, rootKey);

        fileTypePref = (ListPreference) preferenceScreen.findPreference("file_type");
        fileTypePref.setOnPreferenceChangeListener(this);
        // Summary comes from the stored value at creation; onPreferenceChange updates it
        // afterwards.
        updateSummary("file_type", fileTypePref.getValue());

        audioSourcePref = (ListPreference) preferenceScreen.findPreference("audio_source");
        audioSourcePref.setOnPreferenceChangeListener(this);

        preferenceManager.findPreference("auto_speaker").setOnPreferenceClickListener(this);
        preferenceManager.findPreference("disable_bt").setOnPreferenceChangeListener(this);
        preferenceManager.findPreference("boostvolume").setOnPreferenceClickListener(this);
        updateSummary("audio_source", audioSourcePref.getValue());

        // The click listener is attached before the entry may be removed below.
        preferenceScreen.findPreference("loudness_level").setOnPreferenceClickListener(this);
        Preference loudnessLevel = preferenceScreen.findPreference("loudness_level");
        if (BroadcastHelper.checkSdk(Build.VERSION_CODES.JELLY_BEAN)) {
            PreferenceCategory audioCategory = (PreferenceCategory) findPreference("audio_category");
            // Once removed, lookups of "loudness_level" return null, and updateSummary checks for
            // that.
            audioCategory.removePreference(loudnessLevel);
        } else {
            fileTypePref = (ListPreference) preferenceScreen.findPreference("file_type");
            // Formats "2" (WAV) and "4" (AAC 2) show the stored gain, default 0, as summary; any
            // other format leaves the entry disabled.
            if (fileTypePref.getValue().equals("2") || fileTypePref.getValue().equals("4")) {
                loudnessLevel.setSummary(String.valueOf(PrefsHelper.getInt(getActivity(), "low-level-recording-gain-decibels", 0)));
            } else {
                loudnessLevel.setEnabled(false);
            }
        }

        preferenceManager.findPreference("delayed_recording").setOnPreferenceClickListener(this);

        // Both recommended values must be nonzero, 0 being the default when absent, before the
        // list entries are marked.
        if (PrefsHelper.getInt(getActivity(), "force-voicecall-recommended-audio-source", 0) != 0 && PrefsHelper.getInt(getActivity(), "force-voicecall-recommended-audio-format", 0) != 0) {
            applyRecommendedSources();
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        super.onPreferenceChange(preference, newValue);

        // Starts as accepted; only the Bluetooth branch below refuses the change.
        accepted = true;

        if (!prefKey.equals("audio_source")) {
            updateSummary(prefKey, newValue.toString());
        } else {
            // MediaRecorder.AudioSource.VOICE_CALL is 4, the value updateSummary labels "Voice
            // Call"; parseInt throws on a non-numeric value.
            if (Integer.parseInt(newValue.toString()) == MediaRecorder.AudioSource.VOICE_CALL) {
                // Warns only when voice-call recording is not enabled and test-done is true; with
                // test-done false the choice goes through without a dialog.
                if (!PrefsHelper.getBoolean(getActivity(), "audio-source-voice-call-enabled", false) && PrefsHelper.getBoolean(getActivity(), "audio-source-voice-call-test-done", false)) {
                    showConfirmDialog(PreferenceAction.voice_call_warning);
                } else {
                    if (!PrefsHelper.getBoolean(getActivity(), "audio-source-voice-call-enabled", false)) {
                        // Clearing test-done means this branch, not the warning, is taken the next
                        // time Voice Call is chosen.
                        PrefsHelper.putBoolean(getActivity(), "audio-source-voice-call-test-done", false);
                    }
                }
            }
            // The summary changes even while the warning is open; Cancel restores it through
            // AudioSourceConfirmListener.
            updateSummary(prefKey, newValue.toString());
        }

        if (prefKey.equals("disable_bt")) {
            // The change listener runs before the new value is stored, so a stored true means the
            // option is being turned off.
            if (sharedPrefs.getBoolean("disable_bt", false)) {
                // Refusing keeps the box checked until Yes in the dialog unchecks it through
                // DialogActionListener.
                accepted = false;
                showConfirmDialog(PreferenceAction.bluetoothdisable);
            }
        }

        return accepted;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        super.onPreferenceClick(preference);

        if (prefKey.equals("loudness_level")) {
            LoudnessDialogFragment loudnessDialogFragment = new LoudnessDialogFragment();
            loudnessDialogFragment.setPreferenceManager(preferenceManager);
            // The manager passed in lets the dialog refresh the loudness summary once the gain is
            // saved.
            loudnessDialogFragment.show(getFragmentManager(), prefKey);
        } else if (prefKey.equals("auto_speaker")) {
            intent = new Intent();
            intent.setAction("solsalia.callrecorder.custom.intent.SPEAKER");
            BroadcastHelper.sendBroadcast(this.getActivity().getBaseContext(), intent);
        } else if (prefKey.equals("boostvolume")) {
            boolean value = sharedPrefs.getBoolean("boostvolume", true);
            // Read with a default of true and passed on to PrefsHelper.
            PrefsHelper.setBoostVolume(getActivity(), value);
        } else if (prefKey.equals("delayed_recording")) {
            showDelayDialog(getActivity());
        }

        // Returning false lets the preference manager continue its own click handling.
        return false;
    }

    @Override
    protected void updateSummary(String key, String value) {
        // Values "0" to "4" map to 3gp, AMR, WAV, AAC and AAC 2; any other value leaves the
        // summary as it was.
        if (key.equals("file_type")) {
            if (value.equals("0")) {
                preferenceManager.findPreference("file_type").setSummary("3gp");
            } else if (value.equals("1")) {
                preferenceManager.findPreference("file_type").setSummary("AMR");
            } else if (value.equals("2")) {
                preferenceManager.findPreference("file_type").setSummary("WAV");
            } else if (value.equals("3")) {
                preferenceManager.findPreference("file_type").setSummary("AAC");
            } else if (value.equals("4")) {
                preferenceManager.findPreference("file_type").setSummary("AAC 2");
            }
            // Null when onCreatePreferences removed the entry.
            Preference loudnessLevel = preferenceManager.findPreference("loudness_level");
            if (loudnessLevel != null) {
                // Only WAV and AAC 2 allow a loudness setting; for other formats the entry is
                // blanked and disabled.
                if (value.equals("2") || value.equals("4")) {
                    loudnessLevel.setSummary(String.valueOf(PrefsHelper.getInt(getActivity(), "low-level-recording-gain-decibels", 0)));
                    loudnessLevel.setEnabled(true);
                } else {
                    loudnessLevel.setSummary("");
                    loudnessLevel.setEnabled(false);
                }
            }
        }

        // Labels follow MediaRecorder.AudioSource numbering, from 1 for Mic to 7 for Voice
        // Communication; other values, such as 0, keep the old summary.
        if (key.equals("audio_source")) {
            if (value.equals("1")) {
                preferenceManager.findPreference("audio_source").setSummary("Mic");
            } else if (value.equals("4")) {
                preferenceManager.findPreference("audio_source").setSummary("Voice Call");
            } else if (value.equals("2")) {
                preferenceManager.findPreference("audio_source").setSummary("Voice Uplink");
            } else if (value.equals("3")) {
                preferenceManager.findPreference("audio_source").setSummary("Voice Downlink");
            } else if (value.equals("5")) {
                preferenceManager.findPreference("audio_source").setSummary("Camcorder");
            } else if (value.equals("6")) {
                preferenceManager.findPreference("audio_source").setSummary("Voice Recognition");
            } else if (value.equals("7")) {
                preferenceManager.findPreference("audio_source").setSummary("Voice Communication");
            }
        }
    }

    /**
     * Marks the recommended entries in the audio source and file type lists.
     * BroadcastHelper.indexOfValue turns each stored recommended value into a position in its
     * values array, and markEntry builds new entry labels from the display array using that
     * position and a suffix.
     */
    private void applyRecommendedSources() {
        Integer audioSource = BroadcastHelper.indexOfValue(getActivity(), PrefsHelper.getInt(getActivity(), "force-voicecall-recommended-audio-source", 0), R.array.AudioSourceModeValues);
        Integer fileFormat = BroadcastHelper.indexOfValue(getActivity(), PrefsHelper.getInt(getActivity(), "force-voicecall-recommended-audio-format", 0), R.array.FileTypeModeValues);

        ListPreference pp = (ListPreference) preferenceManager.findPreference("audio_source");
        // The audio source suffix starts with a line break, so the tag sits on its own line; the
        // file type suffix has none.
        pp.setEntries(markEntry(R.array.AudioSourceModes, audioSource, String.format("\n(%s)", getResources().getString(R.string.recommended))));

        pp = (ListPreference) preferenceManager.findPreference("file_type");
        pp.setEntries(markEntry(R.array.FileTypeModes, fileFormat, String.format("(%s)", getResources().getString(R.string.recommended))));
    }

    private void showDelayDialog(Context context) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View delayLayout = null;
        // From Honeycomb on, the layout is inflated with the activity's my_seekbar_id view as
        // root; earlier versions inflate it with a themed context and no root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            delayLayout = inflater.inflate(R.layout.my_seekbar, (ViewGroup) getActivity().findViewById(R.id.my_seekbar_id));
        } else {
            Context themedContext = new ContextThemeWrapper(getActivity(), R.style.AlertDialogGingerbread);
            delayLayout = View.inflate(themedContext, R.layout.my_seekbar, null);
        }

        // Defaults of 500 and 1000 ms match the values DelayResetClickListener restores.
        final int delayIn = PrefsHelper.getInt(getActivity(), "delay_call_in", 500);
        final int delayOut = PrefsHelper.getInt(getActivity(), "delay_call_out", 1000);

        setupDelaySeekBar(delayLayout, R.id.seekBar1, R.id.textSec1, delayIn, "in");
        setupDelaySeekBar(delayLayout, R.id.seekBar2, R.id.textSec2, delayOut, "out");

        // With no click handlers, OK just closes the dialog; Reset is rewired by
        // DelayDialogShowListener once the dialog is shown.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setView(delayLayout)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.reset, null)
                .create();

        alertDialog.setOnShowListener(new DelayDialogShowListener(this, alertDialog, delayLayout));
        alertDialog.show();
    }

    /**
     * Shared by the delay dialog and the reset button. The delay in ms becomes progress in 500 ms
     * steps, rounding down, while the label shows exact seconds: 1000 gives progress 2 and 1.0
     * plus the sec string, and 1200 gives progress 2 but 1.2.
     */
    final void setupDelaySeekBar(View delayLayout, int seekbarId, int textViewId, int delay, String type) {
        final int KEY_DELAY_STEP = 500;
        final int progress = delay / KEY_DELAY_STEP;

        SeekBar seekBar = (SeekBar) delayLayout.findViewById(seekbarId);
        // Set before the new listener is attached; on a reset, the listener from the earlier setup
        // still receives this change.
        seekBar.setProgress(progress);
        TextView txt = (TextView) delayLayout.findViewById(textViewId);
        txt.setText(String.format("%.1f %s", (delay / 1000.0f), getString(R.string.sec)));
        seekBar.setOnSeekBarChangeListener(new DelaySeekBarListener(this, txt, type, delay));
    }

    @Override
    protected void showConfirmDialog(final PreferenceAction action) {
        dialogBuilder = new AlertDialog.Builder(getActivity());
        String previousValue;

        // Read before the change is stored, so Cancel can restore it; for the Bluetooth action
        // AudioSourceConfirmListener ignores it.
        previousValue = sharedPrefs.getString("audio_source", PrefsHelper.getDefaultAudioSource());

        switch (action) {
            case voice_call_warning:
                dialogMessage = context.getString(R.string.are_you_sure_try_again_voice_call);
                break;
            case bluetoothdisable:
                dialogMessage = context.getString(R.string.are_you_sure_turn_off_bluetooth_disable);
                break;
            default:
                break;
        }

        // Not cancelable, so the dialog closes only through Yes or Cancel, and each button's
        // listener gets the same action.
        dialogBuilder.setMessage(dialogMessage).setCancelable(false)
                .setPositiveButton(context.getString(R.string.yes), new DialogActionListener(this, action))
                .setNegativeButton(context.getString(R.string.cancel), new AudioSourceConfirmListener(this, action, previousValue));

        AlertDialog alert = dialogBuilder.create();
        alert.show();
    }
}
