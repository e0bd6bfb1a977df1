/*
 * Dialog click listener for a neutral button whose onClick does nothing, so pressing it only lets
 * the dialog close.
 */
package com.auto.call.recordermohicore.cloud;

import android.content.DialogInterface;

class SettingsNeutralClickListener implements DialogInterface.OnClickListener
{
    final CloudSettingsActivity activity;

    SettingsNeutralClickListener(CloudSettingsActivity paramCloudSettingsActivity) {
        this.activity = paramCloudSettingsActivity;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {}
}
