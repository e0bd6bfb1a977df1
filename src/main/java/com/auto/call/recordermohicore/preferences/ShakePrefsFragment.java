/*
 * Manages the shake switch and its sensitivity. For pro users the sensitivity entry starts enabled
 * only if the switch is on; for others a get-pro entry opens a market link. onResume creates the
 * sensor manager, accelerometer and a new ShakeDetector. showSensitivityDialog registers the
 * detector and builds a seek bar dialog, and the detector is unregistered on dismiss or in
 * onPause. The seek bar hands its progress to ShakeSensitivityListener through the static
 * shakeProgress field.
 */
package com.auto.call.recordermohicore.preferences;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.auto.call.recordermohi.R;
import com.auto.call.recordermohicore.PrefsHelper;
import com.auto.call.recordermohicore.ShakeDetector;

/**
 * Shake preferences: enable switch and sensitivity.
 */
public class ShakePrefsFragment extends BasePrefsFragment {
    private Sensor accelerometer;
    SensorManager sensorManager;
    ShakeDetector shakeDetector;
    /**
     * Static, so every instance shares it and it outlives the fragment; ShakeSensitivityListener
     * writes each progress change here and reads it on release.
     */
    static int shakeProgress = 0;
    /**
     * Kept so DismissDialogClickListener can close it.
     */
    Dialog shakeDialog;

    @Override
    public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
        super.onCreatePreferences(savedInstanceState, rootKey);

        preferenceManager.findPreference("shake_enable").setOnPreferenceChangeListener(this);
        preferenceManager.findPreference("shake_sensitivity").setOnPreferenceClickListener(this);

        if (PrefsHelper.isPro(getActivity())) {
            // Follows the stored switch value, default off; onPreferenceChange keeps it in step
            // afterwards.
            preferenceManager.findPreference("shake_sensitivity").setEnabled(sharedPrefs.getBoolean("shake_enable", false));
        } else {
            preferenceManager.findPreference("get_auto_call_recorder_pro").setOnPreferenceClickListener(this);
        }
    }

    @Override
    public boolean onPreferenceChange(final Preference preference, final Object newValue) {
        super.onPreferenceChange(preference, newValue);

        if (prefKey.equals("shake_enable")) {
            preferenceManager.findPreference("shake_sensitivity").setEnabled(Boolean.TRUE.equals(newValue));
        }
        return true;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        super.onPreferenceClick(preference);

        if (prefKey.equals("shake_sensitivity")) {
            showSensitivityDialog(getActivity());
        } else if (prefKey.equals("get_auto_call_recorder_pro")) {
            PrefsHelper.showMarketRedirect(getActivity(), R.string.redirect_to_google_play, "market://details?id=com.auto.call.recordermohipro");
        }
        return false;
    }

    @Override
    public void onResume() {
        // Rebuilt on every resume, before super.onResume; the detector is registered only when the
        // sensitivity dialog opens.
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        shakeDetector = new ShakeDetector(getActivity());
        shakeDetector.setCallback(new ShakeDetectorCallback(this));

        super.onResume();
    }

    @Override
    public void onPause() {
        // Stops detection if the dialog is still open when the fragment pauses.
        sensorManager.unregisterListener(shakeDetector);
        super.onPause();
    }

    @Override
    protected void updateSummary(final String key, final String value) {
    }

    @Override
    protected void showConfirmDialog(final PreferenceAction action) {
    }

    private void showSensitivityDialog(Context context) {
        // The same store ShakeSensitivityListener writes "shake_value" to.
        SharedPreferences customSharedPreference = preferenceManager.getSharedPreferences();

        // Detection runs while this dialog is open; UnregisterOnDismissListener stops it.
        sensorManager.registerListener(shakeDetector, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(R.string.shake_sensitivity);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        SeekBar seekBar = new SeekBar(context);
        // The stored value lies in 3..40; the bar shows it inverted as 0..100.
        int shakeValue = Math.round(100.0f * ((customSharedPreference.getInt("shake_value", PrefsHelper.DEFAULT_SHAKE_VALUE) - 3) / 37.0f));
        // A stored 40 gives shakeValue 100 and progress 0, 3 gives progress 100, and 21 gives
        // shakeValue 49 and progress 51.
        seekBar.setProgress(100 - shakeValue);
        // Progress is set before the listener is attached, so this starting value does not reach
        // shakeProgress.
        seekBar.setOnSeekBarChangeListener(new ShakeSensitivityListener(this, customSharedPreference));

        linearLayout.addView(seekBar);
        TextView txtView = new TextView(context);
        txtView.setText("\n");
        txtView.setWidth(240);
        txtView.setPadding(4, 0, 4, 5);
        linearLayout.addView(txtView);

        Button closeBtn = new Button(context);
        closeBtn.setText(getActivity().getString(R.string.close));
        closeBtn.setOnClickListener(new DismissDialogClickListener(this));
        linearLayout.addView(closeBtn);

        alertDialogBuilder.setView(linearLayout);

        shakeDialog = alertDialogBuilder.create();
        // However the dialog closes, dismissing it unregisters the detector.
        shakeDialog.setOnDismissListener(new UnregisterOnDismissListener(this));
        shakeDialog.show();
    }
}
