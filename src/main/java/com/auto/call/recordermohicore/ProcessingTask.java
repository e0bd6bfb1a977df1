/*
 * Uploads the details screen's recording on a worker thread, then writes its new state through a
 * separate CommentStore and asks the UI thread to rebuild the menu. A CloudException from either
 * upload skips the store write and the menu rebuild and shows an error instead. In every case the
 * processing dialog is dismissed, unless the screen is already gone.
 */
package com.auto.call.recordermohicore;

import com.auto.call.recordermohi.R;
import com.auto.call.recordermohicore.cloud.CloudException;

/**
 * Worker thread for the upload: the audio, then its metadata, then the new state in the store.
 */
class ProcessingTask
  implements Runnable
{
  final RecordingDetailsActivity activity;

  ProcessingTask(RecordingDetailsActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public void run()
  {
    final RecordingDetailsActivity details = this.activity;
    try {
      details.m_Cloud.uploadFile(details.m_Rec, null);
      details.m_Cloud.uploadMetadata(details.m_Rec);
      // a store of its own, as the UI thread uses the activity's
      CommentStore store = new CommentStore(details);
      store.openWritable();
      store.update(details.m_Rec);
      store.close();
      details.runOnUiThread(new BuildMenuRunnable(details));
    } catch (CloudException ex) {
      details.showError(details.m_Resources.getString(R.string.failed_to_upload));
    } finally {
      // a destroyed screen, as after Save, has closed its windows already
      if (!details.isDestroyed())
        details.progressHelper.dismissDialog(details.m_ProcessingDialog);
    }
  }
}
