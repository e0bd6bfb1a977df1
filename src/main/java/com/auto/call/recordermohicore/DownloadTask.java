/*
 * Runs off the UI thread and writes the cloud copy over the recording's local path; the true flag
 * lets downloadFile record the download in the store. On success it posts BuildMenuRunnable so the
 * action list shows the new state. Either failure instead shows the download error and leaves the
 * list unchanged.
 */
package com.auto.call.recordermohicore;

import com.auto.call.recordermohi.R;
import com.auto.call.recordermohicore.cloud.CloudException;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Worker thread for "save offline": fetches the cloud copy to the recording's own path and marks
 * it downloaded in the store (downloadFile does that with updateRecording).
 */
class DownloadTask
  implements Runnable
{
  final RecordingDetailsActivity activity;

  DownloadTask(RecordingDetailsActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public void run()
  {
    final RecordingDetailsActivity details = this.activity;
    try {
      details.m_Cloud.downloadFile(details.m_Rec, new File(details.m_Rec.getLocalPath()), true, details.downloadDialog);
      details.runOnUiThread(new BuildMenuRunnable(details));
    } catch (CloudException ex) {
      details.showError(details.m_Resources.getString(details.resolveCloudStringId(R.string.failed_to_download_from_dropbox)));
    } catch (FileNotFoundException ex) {
      details.showError(details.m_Resources.getString(details.resolveCloudStringId(R.string.failed_to_download_from_dropbox)));
    }
  }
}
