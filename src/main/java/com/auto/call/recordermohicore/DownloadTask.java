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
    final RecordingDetailsActivity a = this.activity;
    try {
      a.m_Cloud.downloadFile(a.m_Rec, new File(a.m_Rec.getLocalPath()), true, a.downloadDialog);
      a.runOnUiThread(new BuildMenuRunnable(a));
    } catch (CloudException ex) {
      a.showError(a.m_Resources.getString(a.resolveCloudStringId(R.string.failed_to_download_from_dropbox)));
    } catch (FileNotFoundException ex) {
      a.showError(a.m_Resources.getString(a.resolveCloudStringId(R.string.failed_to_download_from_dropbox)));
    }
  }
}
