/*
 * Dialog click listener whose onClick does nothing, so the button just lets the dialog close.
 */
package com.auto.call.recordermohicore.cloud;

import android.content.DialogInterface;

class FragmentNoOpClickListener implements DialogInterface.OnClickListener
{
    final CloudSettingsFragment fragment;

    FragmentNoOpClickListener(CloudSettingsFragment paramCloudSettingsFragment) {
        this.fragment = paramCloudSettingsFragment;
    }
    
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {}
}
