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
    final RecordingDetailsActivity a = this.activity;
    try {
      a.m_Cloud.uploadFile(a.m_Rec, null);
      a.m_Cloud.uploadMetadata(a.m_Rec);
      // a store of its own, as the UI thread uses the activity's
      CommentStore store = new CommentStore(a);
      store.openWritable();
      store.update(a.m_Rec);
      store.close();
      a.runOnUiThread(new BuildMenuRunnable(a));
    } catch (CloudException ex) {
      a.showError(a.m_Resources.getString(R.string.failed_to_upload));
    } finally {
      // a destroyed screen, as after Save, has closed its windows already
      if (!a.isDestroyed())
        a.progressHelper.dismissDialog(a.m_ProcessingDialog);
    }
  }
}
