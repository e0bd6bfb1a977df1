/*
 * On click, clears the stored bluetooth message flag, drops the head of the host's message queue,
 * then refreshes the messages and shows the next one.
 */
package com.auto.call.recordermohicore;

import android.view.View;

class BluetoothClearListener
  implements View.OnClickListener
{
  final MainActivity host;

  BluetoothClearListener(MainActivity paramMainActivity)
  {
    this.host = paramMainActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    PrefsHelper.putBoolean(this.host, "bluetooth_message_flag", false);
    this.host.messageQueue.poll();
    this.host.refreshMessages();
    this.host.showNextMessage();
  }
}
