/*
 * Runnable that calls the activity's downloadRecording and passes its stored flag through
 * unchanged.
 */
package com.auto.call.recordermohicore;

class NetworkCheckedDownload
  implements Runnable
{
  final RecordingDetailsActivity activity;
  final boolean useInternal;

  NetworkCheckedDownload(RecordingDetailsActivity paramActivity, boolean paramBoolean)
  {
    this.activity = paramActivity;
    this.useInternal = paramBoolean;
  }

  @Override
  public void run()
  {
    this.activity.downloadRecording(this.useInternal);
  }
}
