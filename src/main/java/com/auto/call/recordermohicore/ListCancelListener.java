/*
 * Dialog button handler that dismisses the dialog without changing any list; the activity it
 * receives is only stored.
 */
package com.auto.call.recordermohicore;

import android.content.DialogInterface;

class ListCancelListener
  implements DialogInterface.OnClickListener
{
  final RecordingDetailsActivity activity;

  ListCancelListener(RecordingDetailsActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
