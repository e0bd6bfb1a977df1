/*
 * Connects two notification preferences to the listeners of BasePrefsFragment. Switching the
 * status notification enables or disables the caller-image option. A click on the status
 * notification sends a broadcast with a custom action, and a click on the caller-image option
 * copies its current shared-preference value through PrefsHelper. Each handler calls the base
 * method first, then branches on the inherited prefKey field.
 */
package com.auto.call.recordermohicore.preferences;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.preference.Preference;

import com.auto.call.recordermohicore.BroadcastHelper;
import com.auto.call.recordermohicore.PrefsHelper;

/**
 * Notification preferences: new-call status notification and the
 * caller image in notifications.
 */
public class NotificationPrefsFragment extends BasePrefsFragment {

    @Override
    public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
        super.onCreatePreferences(savedInstanceState, rootKey);
        // The status notification gets both a click and a change listener: the change handler
        // toggles the dependent option, and the click handler sends the broadcast.
        preferenceManager.findPreference("newcall_status_notification").setOnPreferenceClickListener(this);
        preferenceManager.findPreference("newcall_notification_caller_image").setOnPreferenceClickListener(this);
        preferenceManager.findPreference("newcall_status_notification").setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(final Preference preference, final Object newValue) {
        super.onPreferenceChange(preference, newValue);

        if (prefKey.equals("newcall_status_notification")) {
            // Boolean.TRUE.equals yields false for null or non-boolean values too, which disables
            // the caller-image option.
            preferenceManager.findPreference("newcall_notification_caller_image").setEnabled(Boolean.TRUE.equals(newValue));
        }
        // Returning true lets the preference store newValue.
        return true;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        super.onPreferenceClick(preference);

        if (prefKey.equals("newcall_status_notification")) {
            intent = new Intent();
            intent.setAction("solsalia.callrecorder.custom.intent.NEWCALL.STATUS.NOTIFICATION");
            BroadcastHelper.sendBroadcast(getActivity().getBaseContext(), intent);
        } else if (prefKey.equals("newcall_notification_caller_image")) {
            // Reads with a default of true when the key is absent, then writes the same value
            // through PrefsHelper.
            PrefsHelper.putBoolean(getActivity(), "newcall_notification_caller_image", sharedPrefs.getBoolean("newcall_notification_caller_image", true));
        }
        // Returning false lets the preference manager carry on with its own click handling.
        return false;
    }

    @Override
    protected void updateSummary(final String key, final String value) {
        // No summary update needed in this fragment.
    }

    @Override
    protected void showConfirmDialog(final PreferenceAction action) {
        // No confirm dialog in this fragment.
    }
}
