/*
 * Dialog button handler that closes the dialog it was pressed in and does nothing else; the
 * activity it receives is only stored.
 */
package com.auto.call.recordermohicore;

import android.content.DialogInterface;

class ErrorDialogOkListener
  implements DialogInterface.OnClickListener
{
  final RecordingDetailsActivity activity;

  ErrorDialogOkListener(RecordingDetailsActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
