/*
 * Confirm button of the plain delete dialog: asks the details screen to remove the store entry and
 * the file, but never the cloud copy.
 */
package com.auto.call.recordermohicore;

import android.content.DialogInterface;

class DeleteConfirmListener
  implements DialogInterface.OnClickListener
{
  final RecordingDetailsActivity activity;

  DeleteConfirmListener(RecordingDetailsActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // the recording is not in the cloud, so only the entry and the file go
    this.activity.deleteRecording(true, false);
  }
}
