/*
 * Cancel handler for the network warning dialog; clicking it does no work of its own.
 */
package com.auto.call.recordermohicore;

import android.view.View;

class CancelWarningListener
  implements View.OnClickListener
{
  CancelWarningListener(MobileNetworkChecker paramMobileNetworkChecker)
  {
  }

  @Override
  public void onClick(View paramView)
  {
  }
}
