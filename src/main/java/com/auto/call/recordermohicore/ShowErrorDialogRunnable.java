/*
 * Shows the activity's prebuilt m_ErrorDialog; as a Runnable, it can be handed to runOnUiThread
 * from a worker.
 */
package com.auto.call.recordermohicore;

class ShowErrorDialogRunnable
  implements Runnable
{
  final RecordingDetailsActivity activity;

  ShowErrorDialogRunnable(RecordingDetailsActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public void run()
  {
    this.activity.m_ErrorDialog.show();
  }
}
