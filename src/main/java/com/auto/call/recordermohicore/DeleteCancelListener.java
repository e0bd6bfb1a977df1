/*
 * Dismisses the delete confirmation dialog without deleting anything, so the recording and its
 * file stay as they are.
 */
package com.auto.call.recordermohicore;

import android.content.DialogInterface;

class DeleteCancelListener
  implements DialogInterface.OnClickListener
{
  final RecordingDetailsActivity activity;

  DeleteCancelListener(RecordingDetailsActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
