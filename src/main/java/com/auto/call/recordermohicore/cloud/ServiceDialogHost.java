/*
 * Shows the picker, stores the picked index as the service type and re-enters
 * CloudSettingsLauncher, which then opens the settings because the type is no longer negative.
 */
package com.auto.call.recordermohicore.cloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.auto.call.recordermohi.R;

/**
 * The dialog that picks the cloud service: item 0 is Dropbox, 1 Google Drive, as the service types.
 */
class ServiceDialogHost implements DialogInterface.OnClickListener
{
    final Activity activity;

    ServiceDialogHost(Activity paramActivity) {
        this.activity = paramActivity;
    }

    void show()
    {
        // The array order is the type mapping: index 0 becomes type 0, and index 1 becomes type 1.
        String[] services = { activity.getString(R.string.cloud_dropbox), activity.getString(R.string.cloud_gdrive) };
        new AlertDialog.Builder(activity).setTitle(R.string.cloud_choose_service)
                .setItems(services, this)
                .setNegativeButton(R.string.cancel, new ServiceNoOpClickListener(this))
                .show();
    }

    /**
     * Only list items reach this listener; the cancel button has its own.
     */
    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        new CloudServiceFactory(activity).setServiceType(paramInt);
        CloudSettingsLauncher.launch(activity);
    }
}
