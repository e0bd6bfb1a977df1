/*
 * Decides whether a requested action may run at once or must first pass a network warning.
 * checkNetworkAndRun stores the action in pendingAction, reads the warn-on-mobile preference, and
 * either runs the action or shows a cached MutableDialog whose yes button runs pendingAction
 * through ConfirmContinueListener. The dialog's checkbox writes the inverse of its state into the
 * same preference through MobileWarnToggleListener.
 */
package com.auto.call.recordermohicore;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.preference.PreferenceManager;

import com.auto.call.recordermohi.R;

public class MobileNetworkChecker
{
  Runnable pendingAction;
  private MutableDialog warningDialog;
  SharedPreferences prefs;
  Context context;
  private Resources resources = null;
  private ConnectivityManager connectivityManager;

  public MobileNetworkChecker(Context context)
  {
    this.context = context;
    this.resources = context.getResources();
    this.connectivityManager = ((ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE));
  }

  public boolean isWifiConnected()
  {
    // A null info counts as not connected.
    NetworkInfo localNetworkInfo = this.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    return localNetworkInfo != null && localNetworkInfo.isConnected();
  }

  public boolean isMobileConnected()
  {
    // A null info counts as not connected.
    NetworkInfo localNetworkInfo = this.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    return localNetworkInfo != null && localNetworkInfo.isConnected();
  }

  private Dialog createWarningDialog()
  {
    // The dialog is built once and reused; later calls only return it, so its texts and listeners
    // are fixed at first use.
    if (this.warningDialog == null)
    {
      this.warningDialog = new MutableDialog(this.context);
      this.warningDialog.setMuteLabel(this.resources.getString(R.string.dont_show_again));
      this.warningDialog.setMessage(this.resources.getString(R.string.you_seem_connected_mobile_continue));
      this.warningDialog.setTitle(this.resources.getString(R.string.warnning));
      this.warningDialog.setOkButton(this.resources.getString(R.string.yes), new ConfirmContinueListener(this));
      this.warningDialog.setCancelButton(this.resources.getString(R.string.no), new CancelWarningListener(this));
      this.warningDialog.setMuteCheckedListener(new MobileWarnToggleListener(this));
    }
    return this.warningDialog;
  }

  public void checkNetworkAndRun(Runnable action)
  {
    this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    boolean warnOnMobile = this.prefs.getBoolean("cloud_mobile_net_warn", true);
    // Stored before any branch so the dialog's yes button runs the latest action.
    this.pendingAction = action;
    // Cases: warning on and mobile up shows the dialog; no mobile and no wifi also shows it,
    // whatever the preference; otherwise the action runs at once, as with wifi only, or mobile
    // with warnings off.
    if (warnOnMobile && isMobileConnected())
      createWarningDialog().show();
    else if (!isMobileConnected() && !isWifiConnected())
      createWarningDialog().show();
    else
      action.run();
  }
}
