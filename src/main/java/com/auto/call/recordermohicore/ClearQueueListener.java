/*
 * On click, drops the head of the host's message queue, then refreshes the message list and shows
 * the next message.
 */
package com.auto.call.recordermohicore;

import android.view.View;

class ClearQueueListener
  implements View.OnClickListener
{
  final MainActivity host;

  ClearQueueListener(MainActivity paramMainActivity)
  {
    this.host = paramMainActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    this.host.messageQueue.poll();
    this.host.refreshMessages();
    this.host.showNextMessage();
  }
}
