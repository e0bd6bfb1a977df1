/*
 * Drives the settings screens of MainPreferencesActivity under Robolectric, checking how
 * summaries, enabled states, stored values and confirmation dialogs follow a change. Each test
 * seeds PrefsHelper values before opening a sub-screen with open(), since the screens read them
 * when built. Changes go through choose(), performClick() or drag(), which copy what the widgets
 * do. Dialog answers go through clickDialogButton().
 */
package com.auto.call.recordermohicore.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.TwoStatePreference;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.auto.call.recordermohi.R;
import com.auto.call.recordermohicore.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Opens the settings and, from the root screen, the screen with the given key. */
    @SuppressWarnings("unchecked")
    private <T extends BasePrefsFragment> T open(String screenKey) {
        MainPreferencesActivity activity = Robolectric.buildActivity(MainPreferencesActivity.class).setup().get();
        PreferenceFragmentCompat root = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Clicking a screen preference is expected to replace the fragment in
        // android.R.id.content. executePendingTransactions makes that happen now, so the lookup
        // below returns the sub-screen instead of the root.
        root.findPreference(screenKey).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        // A screen of another type fails only at the caller's assignment, with a
        // ClassCastException.
        return (T) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** What the list's dialog does when an entry is picked. */
    private static void choose(ListPreference pref, String value) {
        // A false return is a veto: the value and the stored preference stay as they were, as with
        // the list's own dialog.
        if (pref.callChangeListener(value)) {
            pref.setValue(value);
        }
    }

    private static AlertDialog clickDialogButton(int which) {
        // This is the most recently shown AlertDialog, whichever screen opened it, so the caller
        // must just have caused the one it means.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        // AlertDialog delivers button clicks through messages on the main looper, so the click
        // listener only runs here.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static SeekBar drag(SeekBar seekBar, int progress) {
        // setProgress alone reports onProgressChanged with fromUser false. The screens are
        // expected to save on release, so onStopTrackingTouch is called by hand.
        seekBar.setProgress(progress);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        return seekBar;
    }

    @Test
    public void fileTypeSetsSummaryAndLoudnessDialogOnlyForWavAndAac2() {
        // Seeded before the screen opens, since the loudness summary shows the stored gain.
        PrefsHelper.putInt(app, "low-level-recording-gain-decibels", 4);
        RecordingPrefsFragment fragment = open("recording_screen");
        ListPreference fileType = (ListPreference) fragment.findPreference("file_type");
        Preference loudness = fragment.findPreference("loudness_level");
        // With nothing stored, the file type reads 3gp and loudness is off.
        assertEquals("3gp", fileType.getSummary());
        assertFalse(loudness.isEnabled());

        // Values 2 (WAV) and 4 (AAC 2) enable the loudness setting; 3 (AAC) and the 3gp default
        // leave it disabled.
        choose(fileType, "4");
        assertEquals("AAC 2", fileType.getSummary());
        assertTrue(loudness.isEnabled());
        choose(fileType, "2");
        assertEquals("WAV", fileType.getSummary());
        assertEquals("4", loudness.getSummary());

        loudness.performClick();
        fragment.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) fragment.getFragmentManager().findFragmentByTag("loudness_level");
        // released where it was touched, the bar keeps the stored gain
        drag((SeekBar) dialog.getView().findViewById(R.id.seekBarLoudness), 4);
        assertEquals(4, PrefsHelper.getInt(app, "low-level-recording-gain-decibels", 0));
        drag((SeekBar) dialog.getView().findViewById(R.id.seekBarLoudness), 6);
        assertEquals("6", ((TextView) dialog.getView().findViewById(R.id.textLoudnessLevel)).getText());
        assertEquals(6, PrefsHelper.getInt(app, "low-level-recording-gain-decibels", 0));
        assertEquals("6", loudness.getSummary());

        choose(fileType, "3");
        assertEquals("AAC", fileType.getSummary());
        assertFalse(loudness.isEnabled());
        // Disabling also empties the summary instead of keeping the gain.
        assertEquals("", loudness.getSummary());
    }

    @Test
    public void voiceCallWarningCancelRestoresOldSource() {
        // With this flag true, picking Voice Call is expected to ask for confirmation.
        PrefsHelper.putBoolean(app, "audio-source-voice-call-test-done", true);
        RecordingPrefsFragment fragment = open("recording_screen");
        ListPreference source = (ListPreference) fragment.findPreference("audio_source");
        assertEquals("Mic", source.getSummary());

        // The pick is applied first, so the summary already reads Voice Call while the question is
        // open.
        choose(source, "4");
        assertEquals("Voice Call", source.getSummary());
        // No puts back the previous value "1" in both the list and the stored preference, and the
        // dialog asked about trying again.
        AlertDialog dialog = clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(app.getString(R.string.are_you_sure_try_again_voice_call), shadowOf(dialog).getMessage());
        assertEquals("1", source.getValue());
        assertEquals("1", PrefsHelper.getString(app, "audio_source", ""));
        assertEquals("Mic", source.getSummary());

        // Yes keeps Voice Call and clears the test flag, so the next pick asks no more.
        choose(source, "4");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("4", source.getValue());
        assertFalse(PrefsHelper.getBoolean(app, "audio-source-voice-call-test-done", true));
    }

    @Test
    public void switchingBluetoothDisableOffAsksFirst() {
        // Seeded on, since switching it off is the change that asks.
        PrefsHelper.putBoolean(app, "disable_bt", true);
        RecordingPrefsFragment fragment = open("recording_screen");
        TwoStatePreference disableBt = (TwoStatePreference) fragment.findPreference("disable_bt");

        // The click alone leaves the switch checked until the dialog is answered.
        disableBt.performClick();
        assertTrue(disableBt.isChecked());
        AlertDialog dialog = clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.are_you_sure_turn_off_bluetooth_disable), shadowOf(dialog).getMessage());
        assertFalse(disableBt.isChecked());
        assertFalse(PrefsHelper.getBoolean(app, "disable_bt", true));
    }

    @Test
    public void delayDialogShowsStoredDelaysAndResetsThem() {
        // Delays move in 500 ms steps, so 2000 ms shows as progress 4 (4 × 500) with the label 2.0
        // sec; later, 3 × 500 gives the 1500 ms outgoing delay.
        PrefsHelper.putInt(app, "delay_call_in", 2000);
        RecordingPrefsFragment fragment = open("recording_screen");
        fragment.findPreference("delayed_recording").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        SeekBar in = dialog.findViewById(R.id.seekBar1);
        assertEquals(4, in.getProgress());
        assertEquals("2.0 sec", ((TextView) dialog.findViewById(R.id.textSec1)).getText().toString());
        drag(in, 4);
        assertEquals(2000, PrefsHelper.getInt(app, "delay_call_in", 0));

        drag((SeekBar) dialog.findViewById(R.id.seekBar2), 3);
        assertEquals(1500, PrefsHelper.getInt(app, "delay_call_out", 0));

        // Negative acts as reset, not cancel: the dialog stays open and both bars go back to 1 and
        // 2, that is 500 and 1000 ms.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(dialog.isShowing());
        assertEquals(1, ((SeekBar) dialog.findViewById(R.id.seekBar1)).getProgress());
        assertEquals(2, ((SeekBar) dialog.findViewById(R.id.seekBar2)).getProgress());
        assertEquals(500, PrefsHelper.getInt(app, "delay_call_in", 0));
        assertEquals(1000, PrefsHelper.getInt(app, "delay_call_out", 0));
    }

    @Test
    public void recommendedSourceAndFormatAreMarked() {
        PrefsHelper.putInt(app, "force-voicecall-recommended-audio-source", 4);
        PrefsHelper.putInt(app, "force-voicecall-recommended-audio-format", 2);
        RecordingPrefsFragment fragment = open("recording_screen");

        CharSequence[] sources = ((ListPreference) fragment.findPreference("audio_source")).getEntries();
        // Source value 4 sits at index 3 because source values start at 1 (Mic, "1", is index 0),
        // while file type value 2 sits at index 2. Only the source puts its mark on a new line.
        assertEquals("Voice Call\n(recommended)", sources[3].toString());
        assertEquals("Mic", sources[0].toString());
        assertEquals("WAV(recommended)", ((ListPreference) fragment.findPreference("file_type")).getEntries()[2].toString());
    }

    @Test
    public void callerImageFollowsStatusNotification() {
        NotificationPrefsFragment fragment = open("notification_screen");
        Preference status = fragment.findPreference("newcall_status_notification");
        Preference image = fragment.findPreference("newcall_notification_caller_image");

        // The first click turns the status notification off, which disables the caller image and
        // sends a broadcast with this action.
        status.performClick();
        assertFalse(image.isEnabled());
        assertEquals("solsalia.callrecorder.custom.intent.NEWCALL.STATUS.NOTIFICATION",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        status.performClick();
        assertTrue(image.isEnabled());
    }

    @Test
    public void shakeSwitchAndSensitivityDialog() {
        ShakePrefsFragment fragment = open("shake_screen");
        Preference sensitivity = fragment.findPreference("shake_sensitivity");

        fragment.findPreference("shake_enable").performClick();
        assertTrue(sensitivity.isEnabled());
        sensitivity.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // While the sensitivity dialog is open, the shake detector is registered with the sensor
        // manager.
        assertTrue(shadowOf(fragment.sensorManager).hasListener(fragment.shakeDetector));
        LinearLayout content = (LinearLayout) shadowOf(dialog).getView();
        SeekBar seekBar = (SeekBar) content.getChildAt(0);
        // The bar runs backwards over 3..40: value v shows at 100 − round(100 × (v − 3) / 37), so
        // progress 100 means 3 and 0 means 40.
        assertEquals(100 - Math.round(100f * (PrefsHelper.DEFAULT_SHAKE_VALUE - 3) / 37f), seekBar.getProgress());

        drag(seekBar, 100);
        assertEquals(3, PrefsHelper.getInt(app, "shake_value", 0));
        // The dialog's third child closes it and unregisters the detector.
        content.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(shadowOf(fragment.sensorManager).hasListener(fragment.shakeDetector));

        fragment.findPreference("shake_enable").performClick();
        assertFalse(sensitivity.isEnabled());
    }

    @Test
    public void proLinkAsksToOpenTheMarket() {
        ShakePrefsFragment fragment = open("shake_screen");
        // The pro link asks with a dialog before leaving for the market.
        fragment.findPreference("get_auto_call_recorder_pro").performClick();
        assertEquals(app.getString(R.string.redirect_to_google_play), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
