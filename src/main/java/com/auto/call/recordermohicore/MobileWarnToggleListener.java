/*
 * Handles the warning dialog's don't-show-again checkbox. Checking the box stores false under the
 * warn-on-mobile key and unchecking stores true, written synchronously with commit; it also
 * refreshes the checker's shared prefs reference.
 */
package com.auto.call.recordermohicore;

import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;
import android.widget.CompoundButton;

class MobileWarnToggleListener
  implements CompoundButton.OnCheckedChangeListener
{
  final MobileNetworkChecker checker;

  MobileWarnToggleListener(MobileNetworkChecker paramMobileNetworkChecker)
  {
    this.checker = paramMobileNetworkChecker;
  }

  @Override
  public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    this.checker.prefs = PreferenceManager.getDefaultSharedPreferences(this.checker.context);
    SharedPreferences.Editor localEditor = this.checker.prefs.edit();
    localEditor.putBoolean("cloud_mobile_net_warn", !paramBoolean);
    localEditor.commit();
  }
}
