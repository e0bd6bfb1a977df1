/*
 * Confirms a logout. It clears the sync account name right away in onClick, then starts a
 * LogoutTask, which does the remaining logout work in the background.
 */
package com.auto.call.recordermohicore.cloud;

import android.content.DialogInterface;

class LogoutClickListener implements DialogInterface.OnClickListener
{
    final CloudSettingsFragment fragment;

    LogoutClickListener(CloudSettingsFragment paramCloudSettingsFragment) {
        this.fragment = paramCloudSettingsFragment;
    }
    
    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        this.fragment.getSyncPreferences().setAccountName("");
        new LogoutTask(this.fragment).execute();
    }
}
