/*
 * Close button of the manual recording dialog: sends the sync broadcast first, then dismisses the
 * dialog.
 */
package com.auto.call.recordermohicore;

import android.view.View;

class CloseDialogListener
  implements View.OnClickListener
{
  final ManualRecordingDialog manager;

  CloseDialogListener(ManualRecordingDialog manager)
  {
    this.manager = manager;
  }

  @Override
  public void onClick(View paramView)
  {
    this.manager.sendSyncBroadcast();
    this.manager.dialog.dismiss();
  }
}
