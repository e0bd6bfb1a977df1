/*
 * On click, removes two entries from the head of the host's hint queue, then refreshes the
 * messages and shows the next one.
 */
package com.auto.call.recordermohicore;

import android.view.View;

class ClearTwiceListener
  implements View.OnClickListener
{
  final MainActivity host;

  ClearTwiceListener(MainActivity paramMainActivity)
  {
    this.host = paramMainActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    this.host.hintQueue.poll();
    this.host.hintQueue.poll();
    this.host.refreshMessages();
    this.host.showNextMessage();
  }
}
