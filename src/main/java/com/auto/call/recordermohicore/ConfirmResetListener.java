/*
 * Dialog button handler that sets the confirmation preference to true, resets the shared
 * AppTracker instance and clears the host's dialogShown flag.
 */
package com.auto.call.recordermohicore;

import android.content.DialogInterface;

class ConfirmResetListener
  implements DialogInterface.OnClickListener
{
  final MainActivity host;

  ConfirmResetListener(MainActivity paramMainActivity)
  {
    this.host = paramMainActivity;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    PrefsHelper.setConfirmed(this.host, true);
    AppTracker.getInstance(this.host).reset();
    this.host.dialogShown = false;
  }
}
