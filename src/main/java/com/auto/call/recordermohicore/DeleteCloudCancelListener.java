/*
 * Cancel handler for the cloud delete dialog; it does nothing, so cancelling keeps the recording,
 * its file and its cloud copy.
 */
package com.auto.call.recordermohicore;

import android.view.View;

class DeleteCloudCancelListener
  implements View.OnClickListener
{
  final RecordingDetailsActivity activity;

  DeleteCloudCancelListener(RecordingDetailsActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    // nothing to undo; MutableDialog dismisses itself
  }
}
