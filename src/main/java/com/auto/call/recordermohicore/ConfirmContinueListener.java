/*
 * Yes button of the network warning: runs the action last stored by checkNetworkAndRun, so the
 * deferred work goes ahead.
 */
package com.auto.call.recordermohicore;

import android.view.View;

class ConfirmContinueListener
  implements View.OnClickListener
{
  final MobileNetworkChecker checker;

  ConfirmContinueListener(MobileNetworkChecker paramMobileNetworkChecker)
  {
    this.checker = paramMobileNetworkChecker;
  }

  @Override
  public void onClick(View paramView)
  {
    this.checker.pendingAction.run();
  }
}
