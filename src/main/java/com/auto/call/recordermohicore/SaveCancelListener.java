/*
 * Negative button of the save dialog: it only dismisses the dialog, so nothing is saved or
 * uploaded.
 */
package com.auto.call.recordermohicore;

import android.content.DialogInterface;

class SaveCancelListener
  implements DialogInterface.OnClickListener
{
  final RecordingDetailsActivity activity;

  SaveCancelListener(RecordingDetailsActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
