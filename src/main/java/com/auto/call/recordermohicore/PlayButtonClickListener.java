/*
 * Click handler that asks the activity to fetch and play the recording with true, while
 * PlayerViewClickListener passes false.
 */
package com.auto.call.recordermohicore;

import android.view.View;

class PlayButtonClickListener
  implements View.OnClickListener
{
  final RecordingDetailsActivity activity;

  PlayButtonClickListener(RecordingDetailsActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    // Plays in the app's own player.
    this.activity.tryDownloadRecording(true);
  }
}
