/*
 * Receives the count-down messages that DetailsCountDownTimer posts through the details screen's
 * m_UiHandler and updates the count_down view on the handler's thread, which must be the UI thread
 * for view calls.
 */
package com.auto.call.recordermohicore;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.auto.call.recordermohi.R;

/**
 * Shows the seconds left (arg1) in the count-down view, or hides it when none are left.
 */
class CountDownHandler extends Handler
{
  final RecordingDetailsActivity activity;

  CountDownHandler(RecordingDetailsActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public void handleMessage(Message msg)
  {
    TextView countDown = (TextView) this.activity.findViewById(R.id.count_down);
    // Zero or a negative count hides the view.
    if (msg.arg1 > 0) {
      countDown.setText(String.valueOf(msg.arg1));
      countDown.setVisibility(View.VISIBLE);
    } else {
      countDown.setVisibility(View.GONE);
    }
  }
}
