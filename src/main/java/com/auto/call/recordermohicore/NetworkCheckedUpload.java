/*
 * Runnable given to checkNetworkAndRun by the upload row; running it only opens the activity's
 * processing dialog.
 */
package com.auto.call.recordermohicore;

class NetworkCheckedUpload
  implements Runnable
{
  final RecordingDetailsActivity activity;

  NetworkCheckedUpload(RecordingDetailsActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public void run()
  {
    this.activity.showProcessingDialog();
  }
}
