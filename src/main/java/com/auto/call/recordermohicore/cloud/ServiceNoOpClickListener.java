/*
 * Dialog click listener that ignores the click and leaves the held ServiceDialogHost untouched.
 */
package com.auto.call.recordermohicore.cloud;

import android.content.DialogInterface;

class ServiceNoOpClickListener implements DialogInterface.OnClickListener
{
    final ServiceDialogHost host;

    ServiceNoOpClickListener(ServiceDialogHost paramHost) {
        this.host = paramHost;
    }
    
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {}
}
