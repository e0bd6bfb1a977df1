/*
 * Shows the login and sync preferences for whichever service CloudServiceFactory picks, connecting
 * that service first so isLinked can answer. The login row toggles: logging out asks for
 * confirmation, and logging in hands off to startAuth. onResume then completes the link when the
 * user comes back. The sync row opens the activity's sync dialog and is enabled only while syncing
 * is on.
 */
package com.auto.call.recordermohicore.cloud;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;

import com.auto.call.recordermohi.R;
import com.auto.call.recordermohicore.CommentStore;

/**
 * Log in or out of the chosen cloud service, and start a sync.
 */
public class CloudSettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener
{
    PreferenceScreen preferences;
    CloudService cloudService;
    CommentStore recordingStore;
    private SyncSettings syncSettings;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
        addPreferencesFromResource(R.xml.cloud_preferences);
        preferences = getPreferenceScreen();
        cloudService = new CloudServiceFactory(getActivity()).createService();
        // Connected before isLinked is read for the login row's title and summary.
        cloudService.connect();
        recordingStore = new CommentStore(getActivity());
        syncSettings = new SyncSettings(getActivity());
        Preference login = preferences.findPreference("dropbox_login");
        login.setOnPreferenceClickListener(this);
        login.setTitle(cloudService.isLinked() ? R.string.cloud_logout : R.string.login);
        login.setSummary(getLoginSummary());
        preferences.findPreference("dropbox_sync").setOnPreferenceClickListener(this);
        preferences.findPreference("dropbox_sync").setEnabled(syncSettings.syncEnabled);
    }

    /**
     * Back from the sign-in: a new link offers log-out, turns syncing on and runs the first sync.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (cloudService.finishAuth()) {
            // The stored account name is the service's display name, not an account read from the
            // service; getLoginSummary shows it.
            syncSettings.setAccountName(getString(cloudService.getServiceType() == 1 ? R.string.cloud_gdrive : R.string.cloud_dropbox));
            syncSettings.setSyncEnabled(true);
            Preference login = preferences.findPreference("dropbox_login");
            login.setTitle(R.string.cloud_logout);
            login.setSummary(getLoginSummary());
            preferences.findPreference("dropbox_sync").setEnabled(true);
            getActivity().runOnUiThread(new ActivityRefreshRunnable((CloudSettingsActivity) getActivity()));
        }
    }

    public boolean onPreferenceClick(Preference preference)
    {
        // Any key other than dropbox_sync is taken to be the login row.
        if (preference.getKey().equals("dropbox_sync")) {
            getActivity().runOnUiThread(new ShowSyncDialogRunnable((CloudSettingsActivity) getActivity()));
        } else if (cloudService.isLinked()) {
            new AlertDialog.Builder(getActivity()).setMessage(R.string.cloud_logout_confirm)
                    .setPositiveButton(R.string.yes, new LogoutClickListener(this))
                    .setNegativeButton(R.string.no, new FragmentNoOpClickListener(this))
                    .show();
        } else {
            cloudService.startAuth();
        }
        return true;
    }

    String getLoginSummary()
    {
        // When linked, cloud_logged_in is formatted with the stored name, for example the Dropbox
        // label after a Dropbox link; otherwise the login prompt shows.
        return cloudService.isLinked() ? getString(R.string.cloud_logged_in, syncSettings.accountName) : getString(R.string.cloud_login_summary);
    }

    /**
     * Returns the same SyncSettings object the fragment updates, so holders see its setters'
     * changes without a re-read.
     */
    SyncSettings getSyncPreferences()
    {
        return syncSettings;
    }
}
