/*
 * Toggle button of the manual recording dialog.
 */
package com.auto.call.recordermohicore;

import android.content.Context;
import android.view.View;

import com.auto.call.recordermohi.R;

class ToggleRecordingListener
  implements View.OnClickListener
{
  final ManualRecordingDialog manager;
  final Context context;

  ToggleRecordingListener(ManualRecordingDialog manager, Context context)
  {
    this.manager = manager;
    this.context = context;
  }

  @Override
  public void onClick(View paramView)
  {
    // The new label is chosen from the state before the toggle broadcast: while recording it
    // becomes start, otherwise stop.
    String newLabel = AppTracker.getInstance(this.context).isRecording ? this.manager.resources.getString(R.string.manual_recording_start_record)
        : this.manager.resources.getString(R.string.manual_recording_stop_record);
    ManualRecordingDialog.sendToggleBroadcast(this.context);
    ManualRecordingDialog.toggleButton.setText(newLabel);
    // Rechecks the tracker after broadcasting; the sync broadcast is sent only if it still reports
    // recording at that point.
    if (AppTracker.getInstance(this.context).isRecording)
      this.manager.sendSyncBroadcast();
  }
}
