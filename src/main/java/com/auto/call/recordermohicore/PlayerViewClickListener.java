/*
 * Click handler that calls the activity's tryDownloadRecording with false; PlayButtonClickListener
 * makes the same call with true.
 */
package com.auto.call.recordermohicore;

import android.view.View;

class PlayerViewClickListener
  implements View.OnClickListener
{
  final RecordingDetailsActivity activity;

  PlayerViewClickListener(RecordingDetailsActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    // Hands the file to another app.
    this.activity.tryDownloadRecording(false);
  }
}
