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
  final boolean play;

  DownloadAndPlayTask(RecordingDetailsActivity paramActivity, boolean paramBoolean)
  {
    this.activity = paramActivity;
    this.play = paramBoolean;
  }

  @Override
  public void run()
  {
    final RecordingDetailsActivity a = this.activity;
    try {
      a.prepareTempFolder();
      a.m_Cloud.downloadFile(a.m_Rec, new File(a.getTempFilePath()), false, a.downloadDialog);
      a.runOnUiThread(new PlayDownloadedRunnable(a, this.play));
    } catch (CloudException ex) {
      a.showError(a.m_Resources.getString(a.resolveCloudStringId(R.string.failed_to_download_from_dropbox)));
    } catch (FileNotFoundException ex) {
      a.showError(a.m_Resources.getString(a.resolveCloudStringId(R.string.failed_to_download_from_dropbox)));
    }
  }
}
