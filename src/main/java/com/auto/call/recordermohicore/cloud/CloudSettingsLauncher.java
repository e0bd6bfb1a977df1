/*
 * Checks the stored service type on each call. While the type is negative the picker opens, and
 * the picker's choice calls launch again, which then reaches CloudSettingsActivity.
 */
package com.auto.call.recordermohicore.cloud;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the cloud settings; while no service is chosen yet, the user picks one first.
 */
public class CloudSettingsLauncher
{
    public static void launch(Activity activity)
    {
        if (new CloudServiceFactory(activity).getServiceType() < 0) {
            new ServiceDialogHost(activity).show();
        } else {
            activity.startActivity(new Intent(activity, CloudSettingsActivity.class));
        }
    }
}
