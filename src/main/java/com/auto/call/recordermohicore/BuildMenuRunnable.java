/*
 * Runs on the UI thread, posted through runOnUiThread by worker tasks such as DownloadTask, and
 * calls buildMenuOptions on the details screen it holds.
 */
package com.auto.call.recordermohicore;

/**
 * Rebuilds the action list after a worker thread changed the recording. A screen that is
 * finishing or destroyed, as after Save, has no list to rebuild and is left alone.
 */
class BuildMenuRunnable
  implements Runnable
{
  final RecordingDetailsActivity activity;

  BuildMenuRunnable(RecordingDetailsActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public void run()
  {
    if (!this.activity.isFinishing() && !this.activity.isDestroyed())
      this.activity.buildMenuOptions();
  }
}
