/*
 * Logs out on a background thread. It unlinks the cloud service, clears sync state in the
 * recording store, posts a LoginPreferenceUpdater to the UI thread, turns sync off and clears the
 * last sync date. Preference widgets are changed only through the posted runnable, because
 * doInBackground does not run on the UI thread.
 */
package com.auto.call.recordermohicore.cloud;

import android.os.AsyncTask;

import com.auto.call.recordermohicore.PrefsHelper;

class LogoutTask extends AsyncTask<Void, Integer, Void>
{
    LogoutTask(CloudSettingsFragment paramCloudSettingsFragment)
    {
        super();
        this.fragment = paramCloudSettingsFragment;
    }

    final CloudSettingsFragment fragment;

    @Override
    protected Void doInBackground(Void... paramVarArgs)
    {
        return performLogout(paramVarArgs);
    }

    protected Void performLogout(Void... paramVarArgs)
    {
        this.fragment.cloudService.unlink();
        this.fragment.recordingStore.open();
        this.fragment.recordingStore.clearSyncState();
        this.fragment.recordingStore.close();
        this.fragment.getActivity().runOnUiThread(new LoginPreferenceUpdater(this));
        this.fragment.getSyncPreferences().setSyncEnabled(false);
        PrefsHelper.setLastSyncDate(this.fragment.getActivity(), null);
        return null;
    }
}
