package com.auto.call.recordermohicore;

class NetworkCheckedDownload
  implements Runnable
{
  final RecordingDetailsActivity activity;
  final boolean playAfterDownload;

  NetworkCheckedDownload(RecordingDetailsActivity paramActivity, boolean paramBoolean)
  {
    this.activity = paramActivity;
    this.playAfterDownload = paramBoolean;
  }

  @Override
  public void run()
  {
    this.activity.downloadRecording(this.playAfterDownload);
  }
}
