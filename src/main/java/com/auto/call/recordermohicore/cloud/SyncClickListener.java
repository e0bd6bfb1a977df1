/*
 * Dialog button that starts a sync. If SyncService is not running, syncLauncher checks the network
 * and then runs SyncStartRunnable. Otherwise syncRunningDialog is shown and no second sync starts.
 */
package com.auto.call.recordermohicore.cloud;

import android.content.DialogInterface;

class SyncClickListener implements DialogInterface.OnClickListener
{
    final CloudSettingsActivity activity;

    SyncClickListener(CloudSettingsActivity paramCloudSettingsActivity) {
        this.activity = paramCloudSettingsActivity;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        if (!SyncService.isRunning()) {
            this.activity.syncLauncher.checkNetworkAndRun(new SyncStartRunnable(this));
        } else {
            this.activity.syncRunningDialog.show();
        }
    }
}
