/*
 * Holds the main screen and, for any broadcast it receives, reloads every page of its adapter; the
 * intent's action is not checked.
 */
package com.auto.call.recordermohicore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the main screen's pages when CommentStore reports a change.
 */
class DataChangedReceiver extends BroadcastReceiver
{
  final MainActivity host;

  DataChangedReceiver(MainActivity paramMainActivity)
  {
    this.host = paramMainActivity;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    this.host.adapter.refreshAllPages();
  }
}
