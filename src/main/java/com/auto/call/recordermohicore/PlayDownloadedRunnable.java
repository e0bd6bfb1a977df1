/*
 * Runnable that plays the activity's temporary file with the stored flag. The path is read when
 * the runnable runs, not when it is built.
 */
package com.auto.call.recordermohicore;

class PlayDownloadedRunnable
  implements Runnable
{
  final RecordingDetailsActivity activity;
  final boolean useInternal;

  PlayDownloadedRunnable(RecordingDetailsActivity paramActivity, boolean paramBoolean)
  {
    this.activity = paramActivity;
    this.useInternal = paramBoolean;
  }

  @Override
  public void run()
  {
    this.activity.playRecording(this.activity.getTempFilePath(), this.useInternal);
  }
}
