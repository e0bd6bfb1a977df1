/*
 * Drives the details screen's count-down. Each tick posts the seconds left to m_UiHandler, and the
 * finish sets m_CountDownFinished and posts 0 so that CountDownHandler hides the view.
 */
package com.auto.call.recordermohicore;

import android.os.CountDownTimer;

class DetailsCountDownTimer extends CountDownTimer
{
  final RecordingDetailsActivity activity;

  DetailsCountDownTimer(RecordingDetailsActivity paramActivity, long millisInFuture, long countDownInterval)
  {
    super(millisInFuture, countDownInterval);
    this.activity = paramActivity;
  }

  @Override
  public void onTick(long millisUntilFinished)
  {
    // whole seconds left, rounded up
    this.activity.m_UiHandler.obtainMessage(0, (int) ((millisUntilFinished + 999) / 1000), 0).sendToTarget();
  }

  @Override
  public void onFinish()
  {
    this.activity.m_CountDownFinished = true;
    this.activity.m_UiHandler.obtainMessage(0, 0, 0).sendToTarget();
  }
}
