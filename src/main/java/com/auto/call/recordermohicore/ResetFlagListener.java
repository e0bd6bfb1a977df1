/*
 * Dialog button handler that only clears the host's dialogShown flag, leaving preferences and the
 * tracker untouched, unlike ConfirmResetListener.
 */
package com.auto.call.recordermohicore;

import android.content.DialogInterface;

class ResetFlagListener
  implements DialogInterface.OnClickListener
{
  final MainActivity host;

  ResetFlagListener(MainActivity paramMainActivity)
  {
    this.host = paramMainActivity;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.host.dialogShown = false;
  }
}
