/*
 * Dialog click listener whose onClick does nothing, so the button only lets the dialog close.
 */
package com.auto.call.recordermohicore.cloud;

import android.content.DialogInterface;

class SettingsCancelClickListener implements DialogInterface.OnClickListener
{
    final CloudSettingsActivity activity;

    SettingsCancelClickListener(CloudSettingsActivity paramCloudSettingsActivity) {
        this.activity = paramCloudSettingsActivity;
    }
    
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {}
}
