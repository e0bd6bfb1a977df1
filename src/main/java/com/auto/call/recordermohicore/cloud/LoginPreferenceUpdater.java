/*
 * Runs on the UI thread after a logout to reset the settings screen. It gives dropbox_login the
 * login title and a fresh summary, disables dropbox_sync, and refreshes the sync preferences. It
 * reaches the fragment through the LogoutTask that posted it.
 */
package com.auto.call.recordermohicore.cloud;

import android.support.v7.preference.Preference;

import com.auto.call.recordermohi.R;

class LoginPreferenceUpdater implements Runnable
{
    final LogoutTask task;

    LoginPreferenceUpdater(LogoutTask paramLogoutTask) {
        this.task = paramLogoutTask;
    }

    public void run()
    {
        Preference localPreference = this.task.fragment.preferences.findPreference("dropbox_login");
        localPreference.setTitle(this.task.fragment.getResources().getString(R.string.login));
        localPreference.setSummary(this.task.fragment.getLoginSummary());
        localPreference = this.task.fragment.preferences.findPreference("dropbox_sync");
        localPreference.setEnabled(false);
        this.task.fragment.getSyncPreferences().refresh();
    }
}
