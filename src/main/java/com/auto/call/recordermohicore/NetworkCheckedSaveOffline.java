/*
 * Runnable given to checkNetworkAndRun by the offline-save row; running it starts the activity's
 * download.
 */
package com.auto.call.recordermohicore;

class NetworkCheckedSaveOffline
  implements Runnable
{
  final RecordingDetailsActivity activity;

  NetworkCheckedSaveOffline(RecordingDetailsActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public void run()
  {
    this.activity.startDownload();
  }
}
