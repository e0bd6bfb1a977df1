/*
 * Delete button of the cloud-aware dialog: always deletes the entry and the device file, and also
 * the cloud copy unless the dialog's box is checked.
 */
package com.auto.call.recordermohicore;

import android.view.View;

class DeleteEverywhereListener
  implements View.OnClickListener
{
  final RecordingDetailsActivity activity;
  final MutableDialog dialog;

  DeleteEverywhereListener(RecordingDetailsActivity paramActivity, MutableDialog paramMutableDialog)
  {
    this.activity = paramActivity;
    this.dialog = paramMutableDialog;
  }

  @Override
  public void onClick(View paramView)
  {
    // the dialog's mute box is "local only", which keeps the cloud copy
    this.activity.deleteRecording(true, !this.dialog.isMuted());
  }
}
