/*
 * Runs off the UI thread. It prepares the temp folder, downloads the recording's cloud copy to the
 * details screen's temp file while updating the progress dialog, then posts PlayDownloadedRunnable
 * with the player choice. The false flag to downloadFile, unlike DownloadTask's true, keeps the
 * store from marking the recording as downloaded for a temp copy.
 */
package com.auto.call.recordermohicore;

import com.auto.call.recordermohi.R;
import com.auto.call.recordermohicore.cloud.CloudException;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Worker thread: fetches the cloud copy into the temp folder, then plays it on the UI thread.
 */
class DownloadAndPlayTask
  implements Runnable
{
  final RecordingDetailsActivity activity;
  final boolean useInternal;

  DownloadAndPlayTask(RecordingDetailsActivity paramActivity, boolean paramBoolean)
  {
    this.activity = paramActivity;
    this.useInternal = paramBoolean;
  }

  @Override
  public void run()
  {
    final RecordingDetailsActivity details = this.activity;
    try {
      details.prepareTempFolder();
      details.m_Cloud.downloadFile(details.m_Rec, new File(details.getTempFilePath()), false, details.downloadDialog);
      details.runOnUiThread(new PlayDownloadedRunnable(details, this.useInternal));
    } catch (CloudException ex) {
      details.showError(details.m_Resources.getString(details.resolveCloudStringId(R.string.failed_to_download_from_dropbox)));
    } catch (FileNotFoundException ex) {
      details.showError(details.m_Resources.getString(details.resolveCloudStringId(R.string.failed_to_download_from_dropbox)));
    }
  }
}
