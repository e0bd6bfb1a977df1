/*
 * Calls onSettingsRefresh on the details screen for every broadcast it gets, without reading the
 * intent; its registration decides which broadcasts those are.
 */
package com.auto.call.recordermohicore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SyncFinishedReceiver extends BroadcastReceiver
{
  final RecordingDetailsActivity activity;

  SyncFinishedReceiver(RecordingDetailsActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    this.activity.onSettingsRefresh();
  }
}
