/*
 * Runnable that calls startSync on the CloudSettingsActivity it was built with, each time it is
 * run.
 */
package com.auto.call.recordermohicore.cloud;

class ActivityRefreshRunnable implements Runnable
{
    final CloudSettingsActivity activity;

    ActivityRefreshRunnable(CloudSettingsActivity paramCloudSettingsActivity) {
        this.activity = paramCloudSettingsActivity;
    }

    public void run()
    {
        this.activity.startSync();
    }
}
