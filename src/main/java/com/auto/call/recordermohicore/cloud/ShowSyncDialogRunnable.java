/*
 * Shows the activity's syncDialog each time it is run.
 */
package com.auto.call.recordermohicore.cloud;

class ShowSyncDialogRunnable implements Runnable
{
    final CloudSettingsActivity activity;

    ShowSyncDialogRunnable(CloudSettingsActivity paramCloudSettingsActivity) {
        this.activity = paramCloudSettingsActivity;
    }

    public void run()
    {
        this.activity.syncDialog.show();
    }
}
